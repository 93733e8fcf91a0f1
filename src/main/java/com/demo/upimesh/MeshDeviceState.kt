/*
 * Snapshot of one mesh device; packetCount is stored apart from packetIds.
 */
package com.demo.upimesh

data class MeshDeviceState(
    val deviceId: String,
    val hasInternet: Boolean,
    val packetCount: Int,
    val packetIds: List<String>
)
