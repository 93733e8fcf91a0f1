/*
 * Renders the bridge tab: a gateway section that totals packets held by mesh devices reporting
 * internet, with upload and reset actions, then a section for packets this phone holds from BLE,
 * with its own upload action. Buttons only call the view model; the counts change when
 * recomposition reads new state.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.demo.upimesh.AppViewModel
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

@Composable
fun BridgeTab(viewModel: AppViewModel) {
    SectionHeader(
        title = "Bridge Gateway",
        subtitle = "Devices with internet upload their held packets to the Spring Boot backend."
    )

    // Only devices with hasInternet count. For example, online devices with 3 and 2 packets and an
    // offline one with 5 give 5. An empty list gives 0. This is recomputed on every recomposition,
    // with no remember.
    val bridgePacketCount = viewModel.meshDevices.filter { it.hasInternet }.sumOf { it.packetCount }
    BlueprintCard {
        Text("BRIDGE QUEUE", style = PPType.kicker, color = PPColor.text55)
        Text("$bridgePacketCount packet(s)",
            style = PPType.numeralBridge, color = PPColor.accent700,
            modifier = Modifier.padding(top = 2.dp))
        Text("Backend: Render / Spring Boot", style = PPType.kicker, color = PPColor.text55,
            modifier = Modifier.padding(top = 2.dp))
    }

    // The upload and reset actions run in the view model. The bridge count above changes only when
    // meshDevices is read again on recomposition.
    PrimaryButton(
        text = "Upload to Backend",
        icon = AppIcons.uploadCloud,
        onClick = { viewModel.uploadToBackend() }
    )
    GhostButton(
        text = "Reset Mesh Queue",
        icon = AppIcons.rotateCcw,
        onClick = { viewModel.resetMeshQueue() }
    )

    SectionHeader(
        title = "This Device — Real BLE Bridge",
        subtitle = "If this phone is holding packets received over BLE and has internet, upload them directly."
    )
    // Take a fresh snapshot of the held packets whenever the held-version counter changes
    // The snapshot is rebuilt only when the held-version counter changes, so a change that does
    // not bump the counter leaves a stale count.
    val localHeld = remember(viewModel.bleHeldVersion) { viewModel.bleManager.heldPacketsSnapshot() }

    BlueprintCard {
        Text("HELD ON THIS PHONE", style = PPType.kicker, color = PPColor.text55)
        // This is the size of the remembered snapshot, so it can lag the manager's real queue.
        Text("${localHeld.size} packet(s)",
            style = PPType.numeralBridge, color = PPColor.accent,
            modifier = Modifier.padding(top = 2.dp))
    }
    SecondaryButton(
        text = "Upload BLE Packets to Backend",
        icon = AppIcons.uploadCloud,
        onClick = { viewModel.uploadBlePackets() }
    )
}
