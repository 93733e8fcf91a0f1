/*
 * Draws two small stateless Compose indicators from their arguments alone: an upper-case text pill
 * whose colours and optional outline come from a PillStyle, and a round coloured dot.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

// ── Pill ─────────────────────────────────────────────────────────────────────────────────────

@Composable
fun Pill(text: String, style: PillStyle) {
    // Each style maps to a background, text colour and border; a null border, as for both tint
    // styles, means no outline.
    val (bg, fg, border) = when (style) {
        PillStyle.ACCENT_TINT  -> Triple(PPColor.accent100, PPColor.accent800, null)
        // Tints the background with the warning colour at 12% alpha, so full-strength text sits on
        // a faint wash of the same hue.
        PillStyle.WARNING_TINT -> Triple(PPColor.warning.copy(alpha = .12f), PPColor.warning, null)
        PillStyle.OUTLINE      -> Triple(Color.Transparent, PPColor.text62, PPColor.divider)
        PillStyle.NEUTRAL      -> Triple(PPColor.ground, PPColor.text55, PPColor.divider)
    }
    // Padding is chained after background and border, so the 7dp by 3dp space falls inside the
    // filled, outlined area.
    val base = Modifier.background(bg)
        .then(if (border != null) Modifier.border(1.dp, border) else Modifier)
    Box(modifier = base.padding(horizontal = 7.dp, vertical = 3.dp),
        contentAlignment = Alignment.TopStart) {
        Text(text.uppercase(), color = fg, maxLines = 1, style = PPType.tag)
    }
}

// ── StatusDot ────────────────────────────────────────────────────────────────────────────────

@Composable
fun StatusDot(color: Color, modifier: Modifier = Modifier) {
    // RoundedCornerShape(50) means 50 percent corners, turning the 7dp square into a circle;
    // clipping before background keeps the colour within it.
    Box(modifier = modifier.size(7.dp).clip(RoundedCornerShape(50)).background(color))
}
