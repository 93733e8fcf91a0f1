/*
 * Provides three stateless Compose pieces for forms and screens: a full-width tappable button with
 * a dashed outline, a title block with an optional subtitle, and a field caption. All of them take
 * their colors and text styles from PPColor and PPType. None keeps state: callers pass the text
 * and, for the button, the click handler.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import com.demo.upimesh.theme.dashedBorder

/** Dashed-border ghost button. */
@Composable
fun GhostButton(text: String, icon: ImageVector? = null, onClick: () -> Unit) {
    // Clickable is applied to the whole full-width 44dp box, so a tap anywhere on the bar fires
    // onClick, not only a tap on the label.
    Box(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .dashedBorder()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon gets a null content description, so screen readers announce only the label
            // text.
            if (icon != null) Icon(icon, null, Modifier.size(15.dp), tint = PPColor.text62)
            // The label is upper-cased at display time, so "Scan again" shows as "SCAN AGAIN" and
            // callers can pass normal case.
            Text(text.uppercase(), color = PPColor.text62, style = PPType.buttonLabel)
        }
    }
}

/** Screen header: title plus an optional muted subtitle. */
@Composable
fun SectionHeader(title: String, subtitle: String? = null) {
    Column(
        Modifier.padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, color = PPColor.text, style = PPType.screenTitle)
        // A null or empty subtitle is skipped entirely, which also leaves out its 4dp top gap.
        if (!subtitle.isNullOrEmpty()) Text(
            subtitle,
            style = PPType.body.copy(color = PPColor.text62),
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/** Upper-cased label shown above an input field. */
@Composable
fun FieldLabel(text: String) {
    // This uses the same upper-casing as GhostButton but with text55 and fieldLabel, and the 5dp
    // bottom padding keeps the caption off the field placed below it.
    Text(text.uppercase(), color = PPColor.text55, style = PPType.fieldLabel,
        modifier = Modifier.padding(bottom = 5.dp))
}
