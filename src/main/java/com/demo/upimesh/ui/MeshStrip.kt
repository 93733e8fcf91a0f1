/*
 * A stateless composable with no parameters, so every call draws the same fixed text and colours,
 * taken from the shared PPColor and PPType theme objects and the ACCENT_400 colour.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

// Full-width dark strip: a kicker label on the left and a small dot with a "BLE" label on the right.
@Composable
fun MeshStrip() {
    // No verticalAlignment is set on this outer row, so both children sit at the top. SpaceBetween
    // pins the first child to the start edge and the inner row to the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PPColor.darkChrome)
            .padding(horizontal = 16.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Surface colour at 90% alpha slightly softens the text against the darkChrome background.
        Text("PAYPULSE MESH", style = PPType.kicker, color = PPColor.surface.copy(alpha = 0.9f))
        // Centres the dot vertically against the text line, with a 5 dp gap between them.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            // RoundedCornerShape(50) means 50% corners, so the 5 dp square is clipped to a circle.
            Box(Modifier.size(5.dp).clip(RoundedCornerShape(50)).background(ACCENT_400))
            // Uses the same style and colour as the left label, so both ends of the strip match.
            Text("BLE", style = PPType.kicker, color = PPColor.surface.copy(alpha = 0.9f))
        }
    }
}
