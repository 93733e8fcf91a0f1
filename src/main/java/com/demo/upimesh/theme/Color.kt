/*
 * Maps each Tone case to its PPColor palette colour.
 */
package com.demo.upimesh.theme

import androidx.compose.ui.graphics.Color

fun Tone.color(): Color = when (this) {
    Tone.GOOD -> PPColor.accent
    Tone.BAD -> PPColor.warning
    Tone.IDLE -> PPColor.accent400
}
