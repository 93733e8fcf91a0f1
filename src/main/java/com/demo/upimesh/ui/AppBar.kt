/*
 * Draws the app's top bar as a stateless composable that lays the bar out and hands each sign-out
 * tap to the caller's callback, plus a separate sign-out icon lambda.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

// Top app bar: shield badge, title block and a sign-out button laid out in one row.
@Composable
fun AppBar(onSignOut: () -> Unit) {
    // Padding comes after background and border, so the border traces the bar's outer edge and
    // only the content is inset by 16 dp sides and 12 dp top and bottom.
    Row(
        Modifier
            .fillMaxWidth()
            .background(PPColor.surface)
            .border(BorderStroke(1.dp, PPColor.divider))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        // The 40 dp framed square matches the 40 dp sign-out button, so both ends of the row are
        // the same size.
        Box(
            Modifier
                .size(40.dp)
                .border(1.dp, PPColor.accent),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description leaves the shield out of accessibility, so it is treated
            // as decoration.
            Icon(AppIcons.shield, null, tint = PPColor.accent700)
        }
        // Weight 1 gives the title all width left after the two 40 dp boxes and the 11 dp gaps,
        // pushing the button to the right edge.
        Column(Modifier.weight(1f)) {
            // The copy changes only the font size and keeps the rest of the shared style.
            Text("PayPulse Mesh", color = PPColor.text, style = PPType.sectionTitle.copy(fontSize = 17.sp))
            Text("beta · BLE 5.3", color = PPColor.text52, style = PPType.kicker.copy(fontSize = 9.sp))
        }
        // The callback is passed straight through, so the caller decides what signing out does.
        IconButton(onClick = onSignOut, modifier = Modifier.size(40.dp)) {
            // An 18 dp glyph sits inside the 40 dp touch target.
            Icon(AppIcons.logOut, contentDescription = "Sign out", tint = PPColor.text52, modifier = Modifier.size(18.dp))
        }
    }
}

// Icon content of the sign-out button
internal val signOutIcon: @Composable () -> Unit = {
    Icon(AppIcons.logOut, contentDescription = "Sign out", tint = PPColor.text)
}
