/*
 * Renders a stateless step selector: the caller owns which tab is active and the step label, and
 * this composable only reports taps through onSelect. The highlight therefore moves only when the
 * caller recomposes it with a new activeTab. A fixed list of four label-to-tab pairs drives both
 * the tab visuals and the callback.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.AppTab
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

// Offline workflow stepper: a header with the current step label and a row of
// step tabs, the active one highlighted; tapping a tab selects it.
@Composable
fun WorkflowStepper(activeTab: AppTab, stepLabel: String, onSelect: (AppTab) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PPColor.ground)
            .border(1.dp, PPColor.divider)
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        // SpaceBetween pins the fixed kicker to the left edge and stepLabel to the right, and
        // maxLines = 1 keeps each of them on a single line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("OFFLINE WORKFLOW", style = PPType.kickerWide, color = PPColor.text52, maxLines = 1)
            Text(stepLabel, style = PPType.kickerWide, color = PPColor.text52, maxLines = 1)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // List order sets the left-to-right tab order. Step 4 maps to AppTab.LEDGER, so its
            // label and tab name differ. If activeTab matches none of the four pairs, no box is
            // highlighted.
            listOf(
                "1. Create" to AppTab.PAYMENT,
                "2. Gossip" to AppTab.GOSSIP,
                "3. Bridge" to AppTab.BRIDGE,
                "4. Settle" to AppTab.LEDGER,
            ).forEach { (label, tab) ->
                val active = tab == activeTab
                // weight(1f) splits the width equally among the four boxes after the three 6dp
                // gaps (18dp total). Tapping the already active tab still calls onSelect.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .background(if (active) PPColor.accent100 else Color.Transparent)
                        .border(1.dp, if (active) PPColor.accent else PPColor.divider)
                        .clickable { onSelect(tab) },
                    contentAlignment = Alignment.Center,
                ) {
                    // The active label switches to accent800 so it contrasts with the accent100
                    // fill behind it.
                    Text(
                        label,
                        style = PPType.buttonLabel.copy(fontSize = 11.sp),
                        color = if (active) PPColor.accent800 else PPColor.text,
                    )
                }
            }
        }
    }
}
