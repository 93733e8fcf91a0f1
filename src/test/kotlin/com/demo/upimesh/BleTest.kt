/*
 * Tests BleManager through MainActivity while Robolectric's Bluetooth shadows play the other
 * phone. connectPeer feeds a matching scan result, lets the app connect, offers the service, and
 * records each chunk our client writes. Other tests advertise and then inject write requests into
 * the app's GATT server. The adapter is enabled and the user signed in before each test, so every
 * test starts with Bluetooth on.
 */
package com.demo.upimesh

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The test plays the other phone through Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner::class)
class BleTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * The shadow stack tracks GATT connections per remote device, which is how connectPeer finds
     * the connection the app opened.
     */
    private val peer = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")

    @Before
    fun signInWithBluetoothOn() {
        shadowOf(adapter).setEnabled(true)
        rule.signIn()
    }

    /** The peer advertises the service, our scan finds it and connects; returns each chunk written to it. */
    private fun connectPeer(): Pair<BluetoothGatt, MutableList<ByteArray>> {
        // The service UUID is written least significant half first, little-endian, which is the
        // byte order advertisements carry, so the parsed record matches BleManager's scan filter.
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(BleManager.SERVICE_UUID.leastSignificantBits).putLong(BleManager.SERVICE_UUID.mostSignificantBits)
        val advertisement = byteArrayOf(17, 0x07) + uuid.array()
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, advertisement))
        // The result is queued before SCAN is pressed, so startScanning delivers it and the scan
        // callback connects.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(peer, record, -50, SystemClock.elapsedRealtimeNanos()))
        rule.click("PAYMENT")
        rule.click("SCAN")
        val gatt = shadowOf(peer).bluetoothGatts.single()
        val ours = shadowOf(gatt).gattCallback
        val written = mutableListOf<ByteArray>()
        // Our callback is wrapped so that each chunk is recorded at its write confirmation before
        // being forwarded. Without forwarding, BleManager would never send its next chunk.
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = ours.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = ours.onServicesDiscovered(g, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                written += shadowOf(gatt).latestWrittenBytes
                ours.onCharacteristicWrite(g, c, status)
            }
        })
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(BleManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(BluetoothGattCharacteristic(BleManager.CHARACTERISTIC_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
            })
        // Connecting triggers service discovery, which finds the service added above and enables
        // sending.
        shadowOf(gatt).notifyConnection(peer.address)
        return gatt to written
    }

    /**
     * Chunks are joined before decoding, so a character split across two writes decodes whole.
     */
    private fun text(chunks: List<ByteArray>) = chunks.fold(ByteArray(0)) { all, c -> all + c }.toString(Charsets.UTF_8)

    @Test
    fun advertiseOffersTheServiceAndReportsFailures() {
        rule.click("ADVERTISE")
        rule.waitForIdle()
        assertEquals("Advertising started. Other phones can connect.", rule.viewModel.statusMessage)
        // Only the service UUID is advertised. The device name is left out.
        val data = shadowOf(adapter.bluetoothLeAdvertiser).lastAdvertisingData
        assertEquals(listOf(ParcelUuid(BleManager.SERVICE_UUID)), data.serviceUuids)

        // The second start is answered with a failure, which reaches the screen through the status
        // listener.
        rule.click("ADVERTISE")
        rule.assertStatus("BLE: Advertising failed (error 3).")

        // With the adapter disabled, withBluetooth reports Bluetooth off and never calls the
        // advertiser.
        adapter.disable()
        rule.click("ADVERTISE")
        rule.assertStatus("BLE: Bluetooth is off — cannot advertise.")
    }

    @Test
    fun scanConnectsToThePhoneFoundAndReportsEachStep() {
        val (gatt) = connectPeer()
        rule.assertStatus("BLE: Ready to exchange packets with AA:BB:CC:DD:EE:01.")
        shadowOf(gatt).notifyDisconnection(peer.address)
        rule.assertStatus("BLE: Disconnected from AA:BB:CC:DD:EE:01.")
    }

    @Test
    fun testMessageReachesTheConnectedPhoneOnly() {
        rule.viewModel.sendTestMessage()
        // Before a connection, sendMessage returns false and the view model reports that no device
        // is connected.
        rule.assertStatus("No connected BLE device.")
        val (_, written) = connectPeer()
        rule.viewModel.sendTestMessage()
        rule.assertStatus("Test message sent through BLE.")
        // The text arrives with its newline appended, across as many writes as it needs.
        assertEquals("HELLO FROM PAYPULSE\n", text(written))
    }

    @Test
    fun pushWritesEachHeldPacketWholeToTheConnectedPhone() {
        rule.click("2. Gossip")
        rule.click("PUSH HELD PACKETS VIA BLE")
        rule.assertStatus("No packets held on this phone.")

        rule.click("1. Create")
        rule.createPayment("120", "1234")
        rule.click("CONTINUE TO GOSSIP")
        rule.click("PUSH HELD PACKETS VIA BLE")
        // A held packet with no connected peer makes the push report failure.
        rule.assertStatus("Push failed — connect to a nearby device first (Start Scanning on the Payment tab).")

        val (_, written) = connectPeer()
        rule.click("2. Gossip")
        rule.click("PUSH HELD PACKETS VIA BLE")
        rule.assertStatus("Held packets pushed over BLE to a bridge-capable device.")
        // A packet's JSON is longer than one 20-byte chunk, so it takes several writes.
        assertTrue(written.size > 1)
        val sent = text(written)
        assertTrue(sent.endsWith("\n"))
        val held = rule.viewModel.bleManager.heldPacketsSnapshot().single()
        val json = JSONObject(sent.trimEnd())
        // The sent JSON equals the held record, ttl included, because the sender does not change
        // ttl; only the receiver lowers it.
        assertEquals(held, MeshPacketRecord(json.getString("packetId"), json.getInt("ttl"), json.getLong("createdAt"), json.getString("ciphertext")))
    }

    @Test
    fun receivedPacketIsHeldOnceOneHopOlderAndTextIsShown() {
        rule.click("ADVERTISE")
        // The server object is private, so it is read by reflection to find the characteristic
        // that incoming writes target.
        val server = ReflectionHelpers.getField<BluetoothGattServer>(rule.viewModel.bleManager, "gattServer")
        val characteristic = server.getService(BleManager.SERVICE_UUID).getCharacteristic(BleManager.CHARACTERISTIC_UUID)
        var writes = 0
        // Splits the text and its newline into 20-byte writes, as a sending BleManager would, each
        // asking for a response.
        fun peerSends(text: String) = (text + "\n").toByteArray().toList().chunked(20).forEach {
            shadowOf(server).notifyOnCharacteristicWriteRequest(peer, writes++, characteristic, false, true, 0, it.toByteArray())
        }
        // The 650-character ciphertext spreads the JSON over many writes, so reassembly across
        // writes is tested.
        val packet = MeshPacketRecord("packet-1", 5, 1_700_000_000_000, "Q".repeat(650))
        val json = JSONObject().put("packetId", packet.packetId).put("ttl", packet.ttl)
            .put("createdAt", packet.createdAt).put("ciphertext", packet.ciphertext).toString()
        peerSends(json)
        // The same packet is sent twice. The second copy is ignored because its packetId is
        // already held.
        peerSends(json)
        rule.assertStatus("Received a payment packet via BLE (ttl=4).")
        assertEquals(listOf(packet.copy(ttl = 4)), rule.viewModel.bleManager.heldPacketsSnapshot())
        // Every write asked for a response, so there must be exactly one response per write.
        assertEquals(writes, shadowOf(server).responses.size)

        rule.click("BRIDGE")
        rule.onNodeWithText("1 packet(s)").assertExists()

        // Text that is not a packet's JSON is shown as a received message instead of being held.
        peerSends("HELLO FROM PAYPULSE")
        rule.assertStatus("Received BLE: HELLO FROM PAYPULSE")
    }
}
