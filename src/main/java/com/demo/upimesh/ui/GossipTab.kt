/*
 * Renders the gossip screen as two sections. The first summarizes the backend's simulated mesh,
 * computing its figures from viewModel.meshDevices on each composition. The second shows how many
 * packets this phone holds for BLE, using a snapshot cached by bleHeldVersion. Both buttons only
 * forward to view model actions, and the screen shows their effects only through the values it
 * reads back from the view model on a later composition.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.demo.upimesh.AppViewModel
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

@Composable
fun GossipTab(viewModel: AppViewModel) {
    SectionHeader(
        title = "Gossip Protocol",
        subtitle = "Propagate payment packets between the backend's simulated mesh devices.",
    )

    // Flattening the ids into a set counts a packet copied onto several devices once: devices
    // holding {a, b} and {b, c} give 3, not 4.
    val uniquePackets = viewModel.meshDevices.flatMap { it.packetIds }.toSet().size
    // Unlike uniquePackets, this sums the per-device packetCount without removing duplicates. It
    // is used only to decide whether the bridge hint card appears.
    val bridgePacketCount = viewModel.meshDevices
        .filter { it.hasInternet }
        .sumOf { it.packetCount }

    BlueprintCard {
        Text("PACKETS IN MESH", style = PPType.kicker, color = PPColor.text55)
        Text(
            uniquePackets.toString(),
            style = PPType.numeralLarge,
            color = PPColor.accent700,
            modifier = Modifier.padding(top = 2.dp),
        )
        Text(
            "Gossip rounds run: ${viewModel.gossipRounds}",
            style = PPType.body.copy(fontSize = 11.5.sp),
            color = PPColor.text55,
            modifier = Modifier.padding(top = 2.dp),
        )
    }

    PrimaryButton(
        text = "Run Gossip Round",
        icon = AppIcons.zap,
        onClick = { viewModel.runGossipRound() },
    )

    // The hint shows only when at least one internet-connected device reports a nonzero
    // packetCount. With no bridge devices, the sum is 0 and the card is skipped.
    if (bridgePacketCount > 0) {
        BlueprintCard {
            Text(
                "Bridge devices with internet access hold packets that can be uploaded.",
                style = PPType.body,
                color = PPColor.accent,
            )
        }
    }

    SectionHeader(
        title = "This Device — Real BLE",
        subtitle = "Packets encrypted and held locally on this phone, ready to push over an active BLE connection.",
    )

    // Re-read the local snapshot only when the held-packet version changes
    // Without the remember key the snapshot would be re-read on every recomposition; with it, a
    // changed snapshot stays unseen until bleHeldVersion changes.
    val localHeld = remember(viewModel.bleHeldVersion) { viewModel.bleManager.heldPacketsSnapshot() }

    BlueprintCard {
        Text("HELD ON THIS PHONE", style = PPType.kicker, color = PPColor.text55)
        Text(
            localHeld.size.toString(),
            style = PPType.numeralLarge,
            color = PPColor.accent,
            modifier = Modifier.padding(top = 2.dp),
        )
        // An empty snapshot gets its own message instead of "0 packet(s) held".
        Text(
            if (localHeld.isEmpty()) "No packets held on this phone yet."
            else "${localHeld.size} packet(s) held, ready to push over BLE.",
            style = PPType.kicker,
            color = PPColor.text55,
            modifier = Modifier.padding(top = 2.dp),
        )
    }

    SecondaryButton(
        text = "Push Held Packets via BLE",
        icon = AppIcons.send,
        onClick = { viewModel.pushHeldPacketsViaBle() },
    )
}

// Card content shown once a packet has reached a bridge node
internal val bridgeReachedContent: @Composable ColumnScope.() -> Unit = {
    Text("\u2713 Packet reached a bridge node", color = PPColor.accent700, style = PPType.sectionTitle.copy(fontSize = 15.sp))
}
