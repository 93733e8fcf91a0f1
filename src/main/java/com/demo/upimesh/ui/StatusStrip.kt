/*
 * Renders a one-line status banner in which only the dot changes with the tone, while the
 * background, border and text colour stay fixed.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import com.demo.upimesh.theme.Tone
import com.demo.upimesh.theme.color

// Full-width bordered strip showing a status dot coloured by the tone, followed by the message.
@Composable
fun StatusStrip(
    message: String,
    tone: Tone,
) {
    val c = tone.color()
    // Modifier order matters here: the background and the 1 dp border share the full bounds, and
    // the padding comes last, so the 16 by 9 dp inset sits inside the border.
    Row(
        Modifier
            .fillMaxWidth()
            .background(PPColor.accent100)
            .border(BorderStroke(1.dp, PPColor.divider))
            .padding(horizontal = 16.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // spacedBy(8.dp) puts an 8 dp gap between the dot and the text, and CenterVertically lines
        // the dot up with the text.
        StatusDot(c)
        // copy keeps the rest of the body style and changes only the font size, to 12 sp.
        Text(
            message,
            color = PPColor.accent800,
            style = PPType.body.copy(fontSize = 12.sp),
        )
    }
}
