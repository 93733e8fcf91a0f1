/*
 * Draws a full-width tappable bar with an accent fill and a surface-coloured frame, centres a row
 * holding an optional icon and the label, and forwards taps to the caller's onClick.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import com.demo.upimesh.theme.blueprintFrame

/**
 * PrimaryButton — full-width, accent-filled, blueprint-framed button with an
 * optional leading icon and an upper-cased label.
 */
@Composable
fun PrimaryButton(
    text: String,
    icon: ImageVector? = null,
    height: Dp = 52.dp,
    onClick: () -> Unit,
) {
    // The accent fill is laid down before blueprintFrame, so the frame sits over it, and clickable
    // is applied last so the whole sized box, 52.dp tall by default, takes taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(PPColor.accent)
            .blueprintFrame(PPColor.accent, PPColor.surface)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // spacedBy puts the 9.dp gap only between children, so without an icon the label has no
        // leading gap.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            // A null icon adds no Icon to the row.
            icon?.let {
                // The icon has no content description, so only the label names the button.
                Icon(it, contentDescription = null, tint = PPColor.surface, modifier = Modifier.size(18.dp))
            }
            // Kotlin's uppercase() is locale-invariant, so "pay now" always shows as "PAY NOW".
            Text(
                text = text.uppercase(),
                color = PPColor.surface,
                style = PPType.buttonLabel,
            )
        }
    }
}
