/*
 * Renders the app's top-level UI from the view model's state. The screen value picks splash,
 * loader, login or the main scaffold, and inside the scaffold the active tab picks what fills the
 * scrollable middle area. The stepper and bottom navigation both read the same activeTab and call
 * showTab, so they stay in step. A confirmation sheet, chosen by the view model's sheet value, may
 * be drawn over the whole layout.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.demo.upimesh.AppScreen
import com.demo.upimesh.AppTab
import com.demo.upimesh.AppViewModel
import com.demo.upimesh.ConfirmSheet
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PayPulseTheme

@Composable
fun PayPulseApp(viewModel: AppViewModel) {
    PayPulseTheme {
        // Splash and loader get only a finish callback, so the view model decides which screen
        // comes next.
        when (viewModel.screen) {
            AppScreen.SPLASH -> SplashScreen(onFinished = viewModel::onSplashFinished)
            AppScreen.LOADER -> CurrencyLoaderScreen(onFinished = viewModel::onLoaderFinished)
            AppScreen.LOGIN -> LoginScreen(viewModel)
            AppScreen.APP -> MainAppScaffold(viewModel)
        }
    }
}

@Composable
private fun MainAppScaffold(viewModel: AppViewModel) {
    // The outer Box lets a confirmation sheet, composed after the column, draw on top of the whole
    // layout.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .background(PPColor.ground)
        ) {
            MeshStrip()
            AppBar(onSignOut = viewModel::signOut)
            WorkflowStepper(
                activeTab = viewModel.activeTab,
                stepLabel = stepLabelFor(viewModel.activeTab),
                onSelect = viewModel::showTab
            )
            StatusStrip(viewModel.statusMessage, viewModel.statusTone)

            // weight(1f) gives this box only the height left after the strips and bottom nav, so
            // the nav stays pinned and only the tab content scrolls.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(PPColor.ground)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .padding(top = 18.dp, bottom = 26.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    when (viewModel.activeTab) {
                        AppTab.PAYMENT -> PaymentTab(viewModel)
                        AppTab.RADAR -> RadarTab(viewModel)
                        AppTab.GOSSIP -> GossipTab(viewModel)
                        AppTab.BRIDGE -> BridgeTab(viewModel)
                        AppTab.LEDGER -> LedgerTab(viewModel)
                    }
                }
            }

            BottomNav(activeTab = viewModel.activeTab, onSelect = viewModel::showTab)
        }

        when (viewModel.sheet) {
            // A sheet appears only when its details are non-null; if sheet is CREATED but
            // createdDetails is null, nothing is drawn.
            ConfirmSheet.CREATED -> viewModel.createdDetails?.let { details ->
                CreatedConfirmationSheet(
                    details = details,
                    onContinueToGossip = viewModel::dismissSheetAndGoToGossip
                )
            }
            ConfirmSheet.SETTLED -> viewModel.settledDetails?.let { details ->
                SettledConfirmationSheet(
                    details = details,
                    onViewLedger = viewModel::dismissSheetAndGoToLedger
                )
            }
            ConfirmSheet.NONE -> Unit
        }
    }
}

/**
 * RADAR is labelled Overview and sits outside the count, while payment, gossip, bridge and ledger
 * are steps 1 to 4 in that order.
 */
private fun stepLabelFor(tab: AppTab): String = when (tab) {
    AppTab.PAYMENT -> "Step 1/4"
    AppTab.RADAR -> "Overview"
    AppTab.GOSSIP -> "Step 2/4"
    AppTab.BRIDGE -> "Step 3/4"
    AppTab.LEDGER -> "Step 4/4"
}
