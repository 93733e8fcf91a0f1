/*
 * Draws the app's bottom tab bar and a framed card container. BottomNav holds no state of its own:
 * the caller passes the active tab and gets taps through onSelect, then must recompose with the
 * new tab for the highlight to move. BlueprintCard hands its content lambda straight to a Column,
 * so callers place children with column-scope modifiers.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.demo.upimesh.AppTab
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import com.demo.upimesh.theme.blueprintFrame

/**
 * Bottom nav — 5 tabs (PAYMENT / RADAR / GOSSIP / BRIDGE / LEDGER). Active tab
 * has a 2dp accent-colored top bar. Icon sits above the uppercase label.
 */
@Composable
fun BottomNav(activeTab: AppTab, onSelect: (AppTab) -> Unit) {
    // The list has no remember keys, so it is built once and kept across recompositions. Its order
    // sets the left-to-right order of the tabs.
    val items = remember {
        listOf(
            NavItem(AppTab.PAYMENT, "Payment", AppIcons.creditCard),
            NavItem(AppTab.RADAR, "Radar", AppIcons.radio),
            NavItem(AppTab.GOSSIP, "Gossip", AppIcons.share2),
            NavItem(AppTab.BRIDGE, "Bridge", AppIcons.uploadCloud),
            NavItem(AppTab.LEDGER, "Ledger", AppIcons.fileText)
        )
    }
    Row(
        Modifier
            .fillMaxWidth()
            .background(PPColor.surface)
            .border(BorderStroke(1.dp, PPColor.divider)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Every item gets weight(1f), so the width is split evenly; a 360dp-wide bar gives each
        // tab 72dp. If activeTab matches no item, no tab is highlighted.
        items.forEach { item ->
            val selected = item.tab == activeTab
            Column(
                Modifier
                    .weight(1f)
                    .height(60.dp)
                    .drawBehind {
                        // Top accent bar on the active tab only; transparent otherwise.
                        val accentColor =
                            if (selected) PPColor.accent else Color.Transparent
                        // The stroke is centred on y = 0, so 1dp of the 2dp bar lies above the
                        // column's top edge. Unselected tabs still draw the line, just
                        // transparent.
                        drawLine(
                            color = accentColor,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            strokeWidth = 2.dp.toPx()
                        )
                    }
                    .clickable { onSelect(item.tab) },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Icon and label share this one tint, so they always switch colour together.
                val tint = if (selected) PPColor.accent800 else PPColor.text55
                Icon(
                    item.icon,
                    contentDescription = item.label,
                    tint = tint,
                    modifier = Modifier.size(20.dp)
                )
                // Kotlin's uppercase() is locale-invariant, so the label does not change with the
                // device language.
                Text(
                    item.label.uppercase(),
                    modifier = Modifier.padding(top = 3.dp),
                    color = tint,
                    style = PPType.navLabel
                )
            }
        }
    }
}

/** Full-width surface card wrapped in the blueprint frame, with 14dp inner padding. */
@Composable
fun BlueprintCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Modifiers apply outer to inner. The caller's modifier sits outside the background and frame,
    // and the 14dp padding comes last, so it falls inside the frame.
    Column(
        modifier
            .fillMaxWidth()
            .background(PPColor.surface)
            .blueprintFrame()
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}
