package com.demo.upimesh

import com.demo.upimesh.theme.Tone

/** Status shown when a message is received over BLE. */
suspend fun AppViewModel.reportReceivedBle(message: String) {
    // A received message is shown with Tone.GOOD, prefixed by "Received BLE:".
    setStatus("Received BLE: $message", Tone.GOOD)
}
