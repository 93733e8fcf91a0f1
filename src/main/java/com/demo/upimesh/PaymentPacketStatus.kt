package com.demo.upimesh

import com.demo.upimesh.theme.Tone

/** Status shown when a payment packet is received via BLE; bumps the held-packet version. */
suspend fun AppViewModel.reportPaymentPacket(record: MeshPacketRecord) {
    setStatus("Received a payment packet via BLE (ttl=${record.ttl}).", Tone.GOOD)
    // Bumped once per received packet, even if its ttl repeats.
    bleHeldVersion++
}
