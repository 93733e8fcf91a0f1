package com.demo.upimesh

/**
 * One relayed packet as stored: ciphertext is the Base64 string from encryptInstruction.
 */
data class MeshPacketRecord(
    val packetId: String,
    val ttl: Int,
    val createdAt: Long,
    val ciphertext: String
)
