/*
 * Turns a BLE push result into a status message and tone, then increments bleHeldVersion.
 */
package com.demo.upimesh

import com.demo.upimesh.theme.Tone

suspend fun AppViewModel.reportBlePush(success: Boolean, count: Int) {
    if (success && count > 0) {
        setStatus("Held packets pushed over BLE to a bridge-capable device.", Tone.GOOD)
    } else if (success) {
        // Reached when the push succeeded but count is zero or negative.
        setStatus("Nothing to push right now.", Tone.IDLE)
    } else {
        setStatus(
            "Push failed — connect to a nearby device first (Start Scanning on the Payment tab).",
            Tone.BAD,
        )
    }
    // Runs after every outcome, failures included.
    bleHeldVersion += 1
}
