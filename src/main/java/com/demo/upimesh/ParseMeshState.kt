/*
 * Reads the mesh state JSON object from paymentManager and builds one MeshDeviceState per entry of
 * its devices array.
 */
package com.demo.upimesh

import org.json.JSONObject

/** Parses the mesh device state returned by the payment manager. */
suspend fun AppViewModel.parseMeshState(): List<MeshDeviceState> {
    val root = JSONObject(paymentManager.meshState())
    val devices = root.getJSONArray("devices")
    return (0 until devices.length()).map { i ->
        val device = devices.getJSONObject(i)
        // Each device's packetIds array is copied into a list of strings. A missing key makes
        // these getters throw JSONException.
        val packetIds = device.getJSONArray("packetIds")
        MeshDeviceState(
            deviceId = device.getString("deviceId"),
            hasInternet = device.getBoolean("hasInternet"),
            packetCount = device.getInt("packetCount"),
            packetIds = (0 until packetIds.length()).map { packetIds.getString(it) },
        )
    }
}
