/*
 * Renders a full-width, fixed-height clickable button that centres a row holding an optional icon
 * and the label. The tinted background, border and accent colours come from the shared theme
 * objects.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import java.util.Locale

/**
 * Secondary button with a flat tinted background and a thin divider border;
 * the optional icon and the upper-cased label use the dark accent colour.
 */
@Composable
fun SecondaryButton(
    text: String,
    icon: ImageVector? = null,
    height: Dp = 48.dp,
    onClick: () -> Unit
) {
    // Background is applied before the border so the border is drawn over the tinted fill, and
    // with no padding in the chain the whole box is the click target.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(PPColor.accent100)
            .border(1.dp, PPColor.divider)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Spacing only goes between children, so with no icon the label gets no leading gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                // The null description marks the icon as decorative, so accessibility services
                // read only the label.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = PPColor.accent700,
                    modifier = Modifier.size(17.dp)
                )
            }
            // Locale.ROOT keeps the upper-casing the same on every device, so a Turkish locale
            // does not turn "pix" into "PİX".
            Text(
                text = text.uppercase(Locale.ROOT),
                color = PPColor.accent700,
                style = PPType.buttonLabel
            )
        }
    }
}
