package com.demo.upimesh

import org.json.JSONObject

/**
 * One relayed packet as stored: ciphertext is the Base64 string from encryptInstruction.
 */
data class MeshPacketRecord(
    val packetId: String,
    val ttl: Int,
    val createdAt: Long,
    val ciphertext: String
) {
    /** The packet as it travels to the bridge ingest and between phones over BLE. */
    fun toJson(): String = JSONObject()
        .put("packetId", packetId)
        .put("ttl", ttl)
        .put("createdAt", createdAt)
        .put("ciphertext", ciphertext)
        .toString()
}
