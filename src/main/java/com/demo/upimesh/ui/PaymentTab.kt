/*
 * Renders the offline payment form and the mesh controls. Amount and PIN are kept only in this
 * composable's remembered state, so they persist across recompositions but reset when it leaves
 * composition. Sender and receiver selection lives in the view model. Each button hands the
 * current field text to a view model action: packet creation, BLE advertising, scanning, or
 * backend simulation.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.AppViewModel
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

/** Create payment packets + control the BLE advertise/scan toggles. */
@Composable
fun PaymentTab(viewModel: AppViewModel) {
    // Amount is kept as raw text and is not parsed here; the view model receives exactly what was
    // typed.
    var amount by remember { mutableStateOf("") }
    var pin    by remember { mutableStateOf("") }

    SectionHeader("Create Offline Payment", "Pick a demo account and send an encrypted payment packet into the mesh.")

    // SENDER / RECEIVER dropdowns
    val vpaLabels = viewModel.accounts.map { "${it.holderName} (${it.vpa})" }
    // indexOfFirst returns -1 when no account matches the selected VPA, and coerceAtLeast(0) turns
    // that into 0. The dropdown then highlights the first account, but the view model's selection
    // does not change until the user picks one.
    val senderIdx = viewModel.accounts.indexOfFirst { it.vpa == viewModel.selectedSenderVpa }.coerceAtLeast(0)
    val recvIdx   = viewModel.accounts.indexOfFirst { it.vpa == viewModel.selectedReceiverVpa }.coerceAtLeast(0)

    // vpaLabels is built from accounts in the same order, so the dropdown index idx maps straight
    // back to accounts[idx].
    LabeledDropdown(
        label = "Sender",
        options = vpaLabels,
        selectedIndex = senderIdx,
        onSelect = { idx -> viewModel.selectSender(viewModel.accounts[idx].vpa) },
    )
    LabeledDropdown(
        label = "Receiver",
        options = vpaLabels,
        selectedIndex = recvIdx,
        onSelect = { idx -> viewModel.selectReceiver(viewModel.accounts[idx].vpa) },
    )

    // Amount + PIN row
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f).padding(top = 14.dp), horizontalAlignment = Alignment.Start) {
            FieldLabel("Amount")
            BorderedTextField(
                value = amount,
                onValueChange = { amount = it },
                placeholder = "0",
                leadingText = "₹",
                textStyle = PPType.amountInput,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
        // The PIN column has a fixed 132.dp width, while the amount column's weight(1f) takes the
        // rest of the row.
        Column(modifier = Modifier.width(132.dp).padding(top = 14.dp), horizontalAlignment = Alignment.Start) {
            FieldLabel("UPI PIN")
            BorderedTextField(
                value = pin,
                onValueChange = { pin = it },
                placeholder = "Enter PIN",
                textStyle = PPType.pinInput,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                isPassword = true,
            )
        }
    }

    // Available Balance blueprint card
    val sender = viewModel.accounts.firstOrNull { it.vpa == viewModel.selectedSenderVpa }
    BlueprintCard {
        Text("AVAILABLE BALANCE", style = PPType.kicker, color = PPColor.text55)
        // Unlike the dropdown index, this lookup has no fallback. If no account matches the
        // selected sender, the card shows ₹-- instead of the first account's balance.
        Text(
            "₹${sender?.balance ?: "--"}",
            style = PPType.numeralBalance, color = PPColor.text,
            modifier = Modifier.padding(top = 2.dp),
        )
        Text(
            "Payment will be encrypted and injected into the BLE mesh.",
            style = PPType.body.copy(fontSize = 11.5.sp),
            color = PPColor.text.copy(alpha = 0.58f),
            modifier = Modifier.padding(top = 4.dp),
        )
    }

    // The lambda reads amount and pin when clicked, so it passes the latest text rather than the
    // values from when it was composed.
    PrimaryButton("Create Payment Packet", AppIcons.creditCard, onClick = { viewModel.createPaymentPacket(amount, pin) })

    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Equal weights give the Advertise and Scan buttons half the row each.
        Box(modifier = Modifier.weight(1f)) {
            SecondaryButton("Advertise", AppIcons.radio, onClick = { viewModel.startAdvertising() })
        }
        Box(modifier = Modifier.weight(1f)) {
            SecondaryButton("Scan", AppIcons.search, onClick = { viewModel.startScanning() })
        }
    }

    // Sends the same amount and PIN text as the packet button, but calls the backend simulation
    // instead.
    GhostButton(
        text = "Simulate via Backend (single device)",
        icon = AppIcons.flaskConical,
        onClick = { viewModel.simulateViaBackend(amount, pin) },
    )
}
