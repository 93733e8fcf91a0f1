/*
 * Runs the payment jobs through MainActivity against a local payments backend and checks what the
 * UI shows and what the phone holds. Each test signs in, creates or simulates a payment, and then
 * uploads, gossips, resets or refreshes. Assertions check status text, screen nodes and
 * BleManager's held packets. Some tests point the app at another backend through the
 * paypulse.backendUrl system property before acting.
 */
package com.demo.upimesh

import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.demo.upimesh.stubs.PaymentsBackend
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server jobs, through MainActivity, against the payments backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the packets held by this phone's BleManager, which is where a created payment is kept
     * until it is uploaded.
     */
    private fun heldOnThisPhone() = rule.viewModel.bleManager.heldPacketsSnapshot().size

    /** Device packet counts as the Radar tab lists them, after its "in-flight" total. */
    private fun radarCounts(): List<String> {
        rule.click("RADAR")
        rule.waitForIdle()
        // Texts are collected in layout order, so the first entry is the in-flight total and the
        // rest are per-device counts.
        return rule.onAllNodesWithText(" packet(s)", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
    }

    /** Creates a payment packet on this phone, then uploads what the phone holds from the Bridge tab. */
    private fun createAndUploadFromThisPhone(amount: String, pin: String) {
        // Creating the payment holds the packet. The Bridge tab upload then sends what the phone
        // holds.
        rule.createPayment(amount, pin)
        rule.click("CONTINUE TO GOSSIP")
        rule.click("BRIDGE")
        rule.click("UPLOAD BLE PACKETS TO BACKEND")
    }

    @Test
    fun createPaymentPacketHoldsItAndShowsTheCreatedSheet() {
        rule.signIn()
        // The checks are made one at a time in this order: amount, PIN, balance, then distinct
        // accounts.
        rule.createPayment("", "1234")
        rule.assertStatus("Enter a valid payment amount first.")
        rule.createPayment("250", "")
        rule.assertStatus("Enter your UPI PIN first.")
        rule.createPayment("9000", "1234")
        rule.assertStatus("Amount exceeds available balance.")
        // Opening the dropdown that shows Bob and choosing the last Alice node, the menu entry,
        // makes both accounts Alice.
        rule.click("Bob (bob@demo)")
        rule.onAllNodesWithText("Alice (alice@demo)").onLast().performClick()
        rule.createPayment("250", "1234")
        rule.assertStatus("Sender and receiver must be different accounts.")
        // This restores Bob, so the next attempt passes every check.
        rule.onAllNodesWithText("Alice (alice@demo)").onLast().performScrollTo().performClick()
        rule.click("Bob (bob@demo)")

        rule.createPayment("250", "1234")
        rule.assertStatus("Payment packet encrypted on-device and ready to gossip over BLE.")
        rule.onNodeWithText("Packet created").assertExists()
        // Each party appears twice, once in the picker and once in the created-packet sheet.
        rule.onAllNodesWithText("Alice (alice@demo)").assertCountEquals(2)
        rule.onAllNodesWithText("Bob (bob@demo)").assertCountEquals(2)
        rule.onNodeWithText("₹250").assertExists()
        rule.onNodeWithText("5 hops").assertExists()
        // The created packet is held on this phone, waiting to be gossiped or uploaded.
        assertEquals(1, heldOnThisPhone())

        rule.click("CONTINUE TO GOSSIP")
        rule.onNodeWithText("Gossip Protocol").assertExists()
        rule.onNodeWithText("1 packet(s) held, ready to push over BLE.").assertExists()
        rule.click("BRIDGE")
        rule.waitForText("1 packet(s)")
    }

    @Test
    fun uploadBlePacketsSettlesTheHeldPacketThroughThisPhone() {
        // The Android ID is set before sign-in, and it shows up as the bridge name android-a1b2c3.
        Settings.Secure.putString(rule.activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        rule.signIn()
        createAndUploadFromThisPhone("250", "1234")
        rule.assertStatus("BLE bridge upload: 1 settled, 0 pending review, 0 rejected, 0 duplicate, 0 invalid.")
        rule.waitForText("Payment settled")
        rule.onNodeWithText("alice@demo → bob@demo").assertExists()
        rule.onNodeWithText("₹250.00").assertExists()
        rule.onNodeWithText("android-a1b2c3").assertExists()
        // A settled upload removes the packet from the phone's held list.
        assertEquals(0, heldOnThisPhone())

        rule.click("VIEW LEDGER")
        // The sender's balance falls from 5000 to 4750 after the 250 transfer. The packet shows 0
        // hops because this phone uploaded it directly.
        rule.waitForText("₹4750.00")
        rule.onNodeWithText("₹1250.00").assertExists()
        rule.onNodeWithText("alice@demo → bob@demo").assertExists()
        rule.onNodeWithText("0 HOPS").assertExists()
        rule.onNodeWithText("ANDROID-A1B2C3").assertExists()
    }

    @Test
    fun uploadBlePacketsShowsWhyAPacketFails() {
        rule.signIn()
        // PIN 9999 still produces a packet. The backend rejects it with the reason wrong_pin.
        createAndUploadFromThisPhone("250", "9999")
        rule.assertStatus("BLE bridge upload: 0 settled, 0 pending review, 1 rejected, 0 duplicate, 0 invalid. Reason: wrong_pin")

        rule.click("PAYMENT")
        rule.createPayment("250", "1234")
        rule.click("CONTINUE TO GOSSIP")
        // The server restarts with a new key pair before the held packet is uploaded.
        val restarted = PaymentsBackend().start()
        // From here the app talks to a backend with a new key pair, so it cannot read the packet
        // encrypted for the old server and counts it as invalid.
        System.setProperty("paypulse.backendUrl", restarted.url)
        try {
            rule.click("BRIDGE")
            rule.click("UPLOAD BLE PACKETS TO BACKEND")
            rule.assertStatus("1 invalid. Likely cause: the server restarted and rotated its encryption key", substring = true)
        } finally {
            restarted.stop()
        }
    }

    @Test
    fun simulatedPacketIsGossipedToTheBridgeAndUploaded() {
        rule.signIn()
        rule.click("2. Gossip")
        // With nothing injected yet, a gossip round has nothing to move.
        rule.click("RUN GOSSIP ROUND")
        rule.assertStatus("No packets in the mesh to gossip yet.")

        rule.click("1. Create")
        rule.fillPayment("300", "1234")
        rule.click("SIMULATE VIA BACKEND (SINGLE DEVICE)")
        rule.assertStatus("Payment packet created and injected into the backend's mesh simulator.")
        // The packet is injected at the first device, so the first device count is 1 and the other
        // devices are 0.
        rule.waitUntil(10_000) { rule.viewModel.meshDevices.any { it.packetCount == 1 } }
        assertEquals(listOf("1 packet(s) in-flight", "1 packet(s)", "0 packet(s)", "0 packet(s)", "0 packet(s)", "0 packet(s)"), radarCounts())

        rule.click("GOSSIP")
        for (round in 1..4) {
            rule.click("RUN GOSSIP ROUND")
            rule.waitForText("Gossip rounds run: $round")
            rule.assertStatus("Gossip round complete — 1 packet transfer(s) across the mesh.")
            // Each round moves the packet one device along. After round r, device r holds it, and
            // after four rounds the last device does.
            rule.waitUntil(10_000) { rule.viewModel.meshDevices[round].packetCount == 1 }
        }
        assertEquals(listOf("1 packet(s) in-flight", "0 packet(s)", "0 packet(s)", "0 packet(s)", "0 packet(s)", "1 packet(s)"), radarCounts())

        rule.click("3. Bridge")
        rule.click("UPLOAD TO BACKEND")
        rule.assertStatus("Bridge upload: 1 settled, 0 pending review, 0 rejected, 0 duplicate, 0 invalid.")
        rule.waitForText("Payment settled")
        rule.onNodeWithText("phone-bridge").assertExists()
        // The settled sheet names the bridge and shows 4, one per gossip round.
        rule.onNodeWithText("4").assertExists()
    }

    @Test
    fun resetMeshQueueEmptiesTheMesh() {
        rule.signIn()
        rule.fillPayment("300", "1234")
        rule.click("SIMULATE VIA BACKEND (SINGLE DEVICE)")
        rule.waitUntil(10_000) { rule.viewModel.meshDevices.any { it.packetCount == 1 } }
        rule.click("BRIDGE")
        rule.click("RESET MESH QUEUE")
        rule.assertStatus("Mesh queue reset.")
        rule.click("RADAR")
        rule.waitForText("No packets in-flight")
    }

    @Test
    fun ledgerShowsTransfersAwaitingReviewAndRefreshes() {
        rule.signIn()
        // A 3000 payment goes to pending review instead of settling, and the sender's 5000 balance
        // is left unchanged.
        createAndUploadFromThisPhone("3000", "1234")
        rule.assertStatus("BLE bridge upload: 0 settled, 1 pending review, 0 rejected, 0 duplicate, 0 invalid.")
        rule.click("LEDGER")
        rule.waitForText("1 awaiting trust/auth review")
        rule.onNodeWithText("PENDING_REVIEW").assertExists()
        rule.onNodeWithText("HIGH").assertExists()
        rule.onNodeWithText("₹5000.00").assertExists()

        // Another phone's payment settles at the backend meanwhile.
        PaymentManager().run {
            demoSend("carol@demo", "dave@demo", "40", "3456")
            repeat(4) { gossip() }
            flushBridge()
        }
        rule.click("REFRESH LEDGER")
        rule.assertStatus("Ledger refreshed from the backend.")
        rule.waitForText("carol@demo → dave@demo")
        rule.onNodeWithText("₹540.00").assertExists()
    }

    @Test
    fun withTheBackendDownTabsReportItAndStayUsable() {
        // The socket is bound to a free port and closed again, so the URL points at a port where
        // nothing listens.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("paypulse.backendUrl", "http://127.0.0.1:$closedPort")
        rule.signIn()
        rule.assertStatus("Could not load", substring = true)
        rule.click("RADAR")
        // With loading failed, the tabs still show their default content, such as the bridge
        // device and the 5000 balance.
        rule.onNodeWithText("phone-bridge").assertExists()
        rule.click("LEDGER")
        rule.onNodeWithText("₹5000.00").assertExists()
        rule.click("REFRESH LEDGER")
        rule.assertStatus("Could not load", substring = true)
    }
}
