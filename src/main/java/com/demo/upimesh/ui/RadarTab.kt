/*
 * Builds the mesh radar tab entirely from the view model's device list. A status card shows how
 * many distinct packets all devices hold together. Two buttons ask the view model to start
 * scanning or advertising. One card per device follows, in list order.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.sp
import com.demo.upimesh.AppViewModel
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

@Composable
fun RadarTab(viewModel: AppViewModel) {
    SectionHeader(
        "Live Mesh Radar",
        "Real state of the backend's mesh simulator — devices and packets currently held.",
    )

    // Merging every device's packet ids into a set counts a packet held by several devices once;
    // devices holding [a, b] and [b, c] give 3, not 4, and an empty device list gives 0.
    val uniquePackets = viewModel.meshDevices
        .flatMap { it.packetIds }
        .toSet()
        .size

    BlueprintCard {
        Text("MESH STATUS", style = PPType.kicker, color = PPColor.text55)
        // A count of zero switches to the "No packets" wording instead of showing "0 packet(s)".
        Text(
            text = if (uniquePackets > 0) "$uniquePackets packet(s) in-flight" else "No packets in-flight",
            style = PPType.numeralLarge.copy(fontSize = 26.sp),
            color = PPColor.text,
            modifier = Modifier.padding(top = 2.dp),
        )
    }

    PrimaryButton(
        text = "Scan Nearby",
        icon = AppIcons.search,
        onClick = { viewModel.startScanning() },
    )
    SecondaryButton(
        text = "Advertise",
        icon = AppIcons.radio,
        onClick = { viewModel.startAdvertising() },
    )

    for (device in viewModel.meshDevices) {
        BlueprintCard {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // RoundedCornerShape(50) rounds each corner by 50 percent, so the 7dp square
                // becomes a dot, accent-coloured when the device has internet.
                Box(
                    modifier = Modifier
                        .size(7.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (device.hasInternet) PPColor.accent else PPColor.neutral400),
                )
                // Weight 1 lets the name column take the width left over, pushing the packet count
                // to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = device.deviceId,
                        style = PPType.rowTitle,
                        color = PPColor.text,
                    )
                    Text(
                        text = if (device.hasInternet) "BRIDGE" else "OFFLINE RELAY",
                        style = PPType.kicker,
                        color = PPColor.text52,
                    )
                }
                // This per-device count comes straight from packetCount, not from packetIds, so it
                // is not deduplicated like the total.
                Text(
                    text = "${device.packetCount} packet(s)",
                    style = PPType.body.copy(fontSize = 15.sp),
                    color = PPColor.accent700,
                )
            }
        }
    }
}
