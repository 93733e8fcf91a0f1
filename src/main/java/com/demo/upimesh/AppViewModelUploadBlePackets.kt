package com.demo.upimesh

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Passes each scanned [MeshPacketRecord] to the bridge ingest as [bridgeNodeId] and tallies
 * the reported outcomes. Unknown outcomes and failures count as invalid.
 */
suspend fun AppViewModel.uploadBlePackets(
    packets: List<MeshPacketRecord>,
    bridgeNodeId: String,
    settled: Ref.IntRef,
    duplicate: Ref.IntRef,
    pending: Ref.IntRef,
    rejected: Ref.IntRef,
    lastFailureReason: Ref.ObjectRef<String?>,
    invalid: Ref.IntRef,
    uploaded: MutableList<String>,
) {
    for (p in packets) {
        try {
            val packetJson = p.toJson()
            // Hop count assumes the packet started with INITIAL_TTL, never below zero.
            val hopCount = maxOf(AppViewModel.INITIAL_TTL - p.ttl, 0)
            val r = JSONObject(paymentManager.bridgeIngest(packetJson, bridgeNodeId, hopCount))
            // A missing outcome reads as an empty string and lands in the else branch.
            when (val outcome = r.optString("outcome")) {
                "SETTLED" -> settled.element += 1
                "PENDING_REVIEW" -> pending.element += 1
                "DUPLICATE_DROPPED" -> duplicate.element += 1
                "REJECTED" -> {
                    rejected.element += 1
                    // A missing or empty reason overwrites any earlier reason with null.
                    lastFailureReason.element = r.optString("reason").ifEmpty { null }
                }
                else -> {
                    invalid.element += 1
                    lastFailureReason.element = r.optString("reason").ifEmpty { null }
                }
            }
            // Recorded for every outcome, including rejected and unknown, but skipped when any
            // step throws.
            uploaded += p.packetId
        } catch (e: Exception) {
            // One failing packet is counted and the loop moves on to the next.
            invalid.element += 1
            lastFailureReason.element = e.message
        }
    }
}
