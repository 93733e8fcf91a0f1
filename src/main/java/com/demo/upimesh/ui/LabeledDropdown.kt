/*
 * Renders a labeled single-choice field as a bordered row showing the current option and a
 * chevron. Tapping the row opens a menu of every option, and picking one reports its index through
 * onSelect and closes the menu. The caller owns the selection, so only the open/closed flag is
 * held here. A private helper draws a one-pixel-high divider line.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

@Composable
fun LabeledDropdown(
    label: String,
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit
) {
    // Remembered per call site, so the menu stays open across recompositions. The row text changes
    // only after the caller passes back a new selectedIndex.
    var expanded by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(top = 14.dp)) {
        FieldLabel(label)
        // The Box anchors the DropdownMenu so the menu is placed relative to the row above it.
        Box {
            // An out-of-range index, such as -1 for nothing chosen, shows an empty box instead of
            // throwing.
            val displayText = if (selectedIndex in options.indices) options[selectedIndex] else ""
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(PPColor.surface)
                    .border(1.dp, PPColor.divider)
                    .clickable { expanded = true }
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // A single line keeps a long option from overflowing the fixed 46dp height, and
                // SpaceBetween keeps the chevron at the right edge.
                Text(displayText, style = PPType.selectText, color = PPColor.text, maxLines = 1)
                Icon(
                    AppIcons.chevronDown,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = PPColor.text55,
                )
            }
            // Tapping outside or pressing back closes the menu without calling onSelect.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Items report their position, so with options ["A","B"], tapping B calls
                // onSelect(1). Duplicate labels are told apart only by index.
                options.forEachIndexed { i, s ->
                    DropdownMenuItem(
                        text = { Text(s, style = PPType.selectText) },
                        onClick = { onSelect(i); expanded = false },
                    )
                }
            }
        }
    }
}

@Composable
private fun ThinDivider() {
    // Uses the same divider color as the field border.
    Box(Modifier.fillMaxWidth().height(1.dp).background(PPColor.divider))
}
