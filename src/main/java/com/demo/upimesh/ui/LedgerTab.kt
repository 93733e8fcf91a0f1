/*
 * Renders the ledger tab from the view model's transaction and account lists, reading them
 * directly during composition. It shows a card with the settled count and optional pending count,
 * then up to ten transaction cards, then one card per account. The button at the end calls
 * refreshLedger, and this function shows whatever those lists hold when it next composes.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.AppViewModel
import com.demo.upimesh.DemoAccount
import com.demo.upimesh.SettledTx
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

/**
 * "Ledger & Balances" 탭.
 *
 *   - 정산된 송금 카운트 카드
 *   - 최근 거래 10개 리스트 (bridgeNodeId Pill + riskTier / hopCount)
 *   - 데모 계좌 + 잔액
 *   - "Refresh Ledger" GhostButton
 */
@Composable
fun LedgerTab(viewModel: AppViewModel) {
    SectionHeader("Ledger & Balances", "Settled payments and current balances, straight from the backend.")

    // Both counts scan the whole list on each composition and match exact status strings, so any
    // other status counts in neither. For example, SETTLED, SETTLED, PENDING_REVIEW gives 2
    // settled and 1 pending.
    val settledCount = viewModel.transactions.count { it.status == "SETTLED" }
    val pendingCount = viewModel.transactions.count { it.status == "PENDING_REVIEW" }
    BlueprintCard {
        Text(
            "SETTLED TRANSACTIONS",
            style = PPType.kicker,
            color = PPColor.text55
        )
        Text(
            "$settledCount",
            style = PPType.numeralLarge,
            color = PPColor.accent700,
            modifier = Modifier.padding(top = 2.dp)
        )
        // The warning line is left out when nothing is pending, so the card then shows only the
        // settled number.
        if (pendingCount > 0) {
            Text(
                "$pendingCount awaiting trust/auth review",
                style = PPType.body.copy(fontSize = 11.sp),
                color = PPColor.warning,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
    }

    // With no transactions, this section is skipped, including its header.
    if (viewModel.transactions.isNotEmpty()) {
        SectionHeader("Recent Transactions")
        // take(10) keeps the first ten entries in the list's own order. A shorter list shows every
        // entry it has.
        viewModel.transactions.take(10).forEach { tx: SettledTx ->
            BlueprintCard {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        "${tx.senderVpa} → ${tx.receiverVpa}",
                        style = PPType.rowTitle,
                        color = PPColor.text
                    )
                    // The amount is drawn with a string template, so its format comes from the
                    // amount's own toString.
                    Text(
                        "₹${tx.amount}",
                        style = PPType.rowTitle.copy(fontSize = 17.sp),
                        color = PPColor.accent700
                    )
                }
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every status other than SETTLED, including PENDING_REVIEW, gets the warning
                    // tint.
                    Pill(
                        text = tx.status,
                        style = if (tx.status == "SETTLED") PillStyle.ACCENT_TINT
                                else PillStyle.WARNING_TINT
                    )
                    Pill("${tx.hopCount} hops", PillStyle.OUTLINE)
                    // A null risk tier shows no pill rather than a blank one.
                    if (tx.riskTier != null) {
                        Pill(tx.riskTier, PillStyle.OUTLINE)
                    }
                    // An empty bridge node id shows no pill.
                    if (tx.bridgeNodeId.isNotEmpty()) {
                        Pill(tx.bridgeNodeId, PillStyle.NEUTRAL)
                    }
                }
            }
        }
    }

    SectionHeader("Demo Accounts")
    // Accounts are listed in full, with no cap like the transaction list has. The header appears
    // even when the list is empty.
    viewModel.accounts.forEach { acc: DemoAccount ->
        BlueprintCard {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        acc.holderName,
                        style = PPType.rowTitle,
                        color = PPColor.text
                    )
                    Text(
                        acc.vpa,
                        style = PPType.body.copy(fontSize = 11.sp),
                        color = PPColor.text52
                    )
                }
                // The balance is formatted only by string interpolation, the same way as the
                // transaction amounts.
                Text(
                    "₹${acc.balance}",
                    style = PPType.rowTitle.copy(fontSize = 18.sp),
                    color = PPColor.accent700
                )
            }
        }
    }

    // The click handler does nothing beyond calling refreshLedger.
    GhostButton(
        text = "Refresh Ledger",
        icon = AppIcons.rotateCcw,
        onClick = { viewModel.refreshLedger() }
    )
}
