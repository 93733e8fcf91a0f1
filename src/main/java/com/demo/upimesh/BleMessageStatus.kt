package com.demo.upimesh

/** Shows a BLE status message. */
suspend fun AppViewModel.reportBleMessage(message: String) {
    // No tone is passed here, unlike the received-message status.
    statusMessage = "BLE: $message"
}
