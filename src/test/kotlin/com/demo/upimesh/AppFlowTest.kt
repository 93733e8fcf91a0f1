/*
 * Drives MainActivity through Robolectric and Compose to check the start-up screens, sign-in and
 * tab switching. The backend rule has the lower order, so it wraps the activity rule and the
 * backend is running before the activity starts. The tests reach the screens through helpers on
 * the rule and read state from its view model.
 */
package com.demo.upimesh

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsSplashThenLoaderThenLogin() {
        // With auto-advance off, the clock moves only when advanceTimeBy is called, so each screen
        // can be checked at a fixed time.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("UPI OVER BLE MESH").assertExists()
        // After 1.8 s the loader has replaced the splash screen. After 3.3 s more, 5.1 s in total,
        // the login screen shows.
        rule.mainClock.advanceTimeBy(1_800)
        rule.onNodeWithText("SETTLING ON INDIAN RUPEE").assertExists()
        rule.onNodeWithText("UPI OVER BLE MESH").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(3_300)
        rule.onNodeWithText("INSTITUTE SIGN-IN REQUIRED").assertExists()
    }

    @Test
    fun signInAdmitsOnlyTheInstituteDomainAndSignOutClearsThePassword() {
        rule.reachLogin()
        // The first text field with a set-text action is taken as the email field and the second
        // as the password field.
        val (email, password) = rule.onAllNodes(hasSetTextAction()).let { it[0] to it[1] }
        email.performTextInput("me@gmail.com")
        rule.onNodeWithText("SIGN IN").performClick()
        rule.onNodeWithText("“me@gmail.com” is not an institute address.").assertExists()
        // The institute address is accepted, but with an empty password sign-in stays on the login
        // screen.
        email.performTextReplacement("student@institute.example")
        rule.onNodeWithText("SIGN IN").performClick()
        assertEquals(AppScreen.LOGIN, rule.viewModel.screen)
        email.performTextReplacement("me@gmail.com")
        // CANCEL closes the domain dialog and keeps the address that was typed.
        rule.onNodeWithText("CANCEL").performClick()
        rule.onNodeWithText("Institute account required").assertDoesNotExist()
        assertEquals("me@gmail.com", rule.viewModel.email)

        rule.onNodeWithText("SIGN IN").performClick()
        // USE INSTITUTE EMAIL closes the dialog and clears the email field.
        rule.onNodeWithText("USE INSTITUTE EMAIL").performClick()
        rule.onNodeWithText("Institute account required").assertDoesNotExist()
        assertEquals("", rule.viewModel.email)

        email.performTextInput("student@institute.example")
        password.performTextInput("secret")
        rule.onNodeWithText("SIGN IN").performClick()
        rule.onNodeWithText("Create Offline Payment").assertExists()

        // Signing out returns to login with the password field emptied.
        rule.onNodeWithContentDescription("Sign out").performClick()
        rule.onNodeWithText("INSTITUTE SIGN-IN REQUIRED").assertExists()
        assertEquals("", rule.viewModel.password)
    }

    @Test
    fun bottomNavAndWorkflowStepperEachSwitchTheTab() {
        // Both the bottom bar and the "2. Gossip" workflow step change the visible tab.
        rule.signIn()
        rule.onNodeWithText("RADAR").performClick()
        rule.onNodeWithText("Live Mesh Radar").assertExists()
        rule.onNodeWithText("Overview").assertExists()
        rule.onNodeWithText("2. Gossip").performClick()
        rule.onNodeWithText("Gossip Protocol").assertExists()
        rule.onNodeWithText("Step 2/4").assertExists()
        rule.onNodeWithText("LEDGER").performClick()
        rule.onNodeWithText("Ledger & Balances").assertExists()
    }
}
