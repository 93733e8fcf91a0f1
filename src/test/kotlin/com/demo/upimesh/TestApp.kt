package com.demo.upimesh

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.demo.upimesh.stubs.PaymentsBackend
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.util.ReflectionHelpers

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Runs the payments backend stand-in on a free loopback port and points the app at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: PaymentsBackend

    override fun before() {
        backend = PaymentsBackend().start()
        // Set after start(), so the URL carries the port actually bound.
        System.setProperty("paypulse.backendUrl", backend.url)
    }

    override fun after() {
        backend.stop()
        // Cleared so a later test cannot pick up this stopped server's URL.
        System.clearProperty("paypulse.backendUrl")
    }
}

/** The view model MainActivity's content uses. */
val AppRule.viewModel: AppViewModel get() = ViewModelProvider(activity)[AppViewModel::class.java]

/** Runs the splash and the currency loader on the test clock, up to the login screen. */
fun AppRule.reachLogin() {
    // Paused clock: these two steps advance exactly 5,100 ms of test time, then normal advancing
    // resumes.
    mainClock.autoAdvance = false
    mainClock.advanceTimeBy(1_800)
    mainClock.advanceTimeBy(3_300)
    mainClock.autoAdvance = true
}

fun AppRule.signIn() {
    reachLogin()
    // Types into the first editable field on the screen.
    onAllNodes(hasSetTextAction())[0].performTextInput("student@institute.example")
    onNodeWithText("SIGN IN").performClick()
    waitForText("PayPulse Mesh")
}

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Types amount and PIN on the Payment tab. */
fun AppRule.fillPayment(amount: String, pin: String) {
    val fields = onAllNodes(hasSetTextAction())
    fields[0].performTextReplacement(amount)
    fields[1].performTextReplacement(pin)
}

/** Types amount and PIN on the Payment tab and creates the packet once the server key is in. */
fun AppRule.createPayment(amount: String, pin: String) {
    // serverPublicKey is a private field, read by reflection. This waits up to 10 s for it.
    waitUntil(10_000) { ReflectionHelpers.getField<Any?>(viewModel, "serverPublicKey") != null }
    fillPayment(amount, pin)
    click("CREATE PAYMENT PACKET")
}

/** Clicks the node showing [text] once it shows, first scrolling it into view inside the tab content. */
fun AppRule.click(text: String) {
    waitForText(text)
    val inScrolledContent = onAllNodes(hasText(text) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes()
    // performScrollTo fails on a node with no scrollable ancestor, so it is used only inside
    // scrolled content.
    if (inScrolledContent.isNotEmpty()) onNodeWithText(text).performScrollTo()
    onNodeWithText(text).performClick()
}

/** Waits for the status line to show [expected] (or contain it), then asserts that it does. */
fun AppRule.assertStatus(expected: String, substring: Boolean = false) {
    val matches = { viewModel.statusMessage.let { if (substring) expected in it else it == expected } }
    // The timeout is swallowed so that a failure reports the expected and actual status through
    // assertEquals.
    runCatching { waitUntil(10_000, matches) }
    if (!matches()) assertEquals(expected, viewModel.statusMessage)
}
