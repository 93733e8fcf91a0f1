/*
 * Carries newline-ended text between two phones over Bluetooth LE and keeps the payment packets
 * this phone holds. startAdvertising opens a GATT server, and serverCallback rebuilds each peer's
 * writes into whole messages for onMessage. startScanning connects to the first peer found. After
 * that peer's services are discovered, sendMessage queues chunks that writeNextChunk sends one at
 * a time, each confirmed write pulling the next. Held packets sit in a list under their own lock,
 * shared by callers and by the callbacks that add received packets. Outcomes reach the app as text
 * through the status listener.
 */
package com.demo.upimesh

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import java.io.ByteArrayOutputStream
import java.util.UUID
import org.json.JSONObject

/**
 * Phone-to-phone link over Bluetooth LE: a GATT server with one writable characteristic that
 * peers write to, and a GATT client that connects to the first peer found by a scan.
 * Every message travels as UTF-8 text ended by a newline, split into writes that fit the
 * default ATT MTU, so a packet's JSON arrives whole however many writes it takes.
 */
@Suppress("MissingPermission", "DEPRECATION")
class BleManager(context: Context) {

    /**
     * The server publishes these UUIDs, the scan filters on the service UUID, and the client finds
     * the peer's characteristic by both after discovery, so both phones must agree on them.
     */
    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("7d2ea2a0-5c3e-4f51-9a53-6b1f0e2c9a10")
        val CHARACTERISTIC_UUID: UUID = UUID.fromString("7d2ea2a1-5c3e-4f51-9a53-6b1f0e2c9a10")
        /** Default ATT MTU (23) less the 3-byte write header. */
        private const val CHUNK_BYTES = 20
        /**
         * The delimiter is matched byte by byte on the receiving side. A text that holds a raw
         * newline arrives as two messages.
         */
        private const val END_OF_MESSAGE = '\n'.code.toByte()
    }

    /**
     * Keeping the application context rather than the one passed in stops the long-lived GATT
     * server and connection from holding an Activity.
     */
    private val context = context.applicationContext
    private val bluetoothManager = this.context.getSystemService(BluetoothManager::class.java)

    /**
     * Listeners start as no-ops, so callbacks that fire before a setter is called are dropped
     * without null checks.
     */
    private var messageListener: (String) -> Unit = {}
    private var statusListener: (String) -> Unit = {}
    private var packetListener: (MeshPacketRecord) -> Unit = {}

    /**
     * Guarded by its own monitor, because BLE callback threads add to it while callers read, copy
     * and prune it.
     */
    private val heldPackets = mutableListOf<MeshPacketRecord>()
    /**
     * Holds the partial message bytes from each peer, keyed by device address, until that peer's
     * newline arrives.
     */
    private val incoming = mutableMapOf<String, ByteArrayOutputStream>()
    /**
     * Both the queue and writeInFlight are only read and changed under the outgoing lock.
     * writeInFlight is true from the moment a chunk is handed to the stack until its
     * onCharacteristicWrite arrives.
     */
    private val outgoing = ArrayDeque<ByteArray>()
    private var writeInFlight = false

    private var gattServer: BluetoothGattServer? = null
    /**
     * Volatile because the scan and GATT callbacks set these fields on Bluetooth threads while
     * sendMessage reads them on the caller's thread.
     */
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var remoteCharacteristic: BluetoothGattCharacteristic? = null

    fun setMessageListener(listener: (String) -> Unit) { messageListener = listener }
    fun setStatusListener(listener: (String) -> Unit) { statusListener = listener }
    fun setPacketListener(listener: (MeshPacketRecord) -> Unit) { packetListener = listener }

    /**
     * Adds without checking for an existing packetId, unlike onMessage, which skips duplicates.
     */
    fun holdPacket(record: MeshPacketRecord) {
        synchronized(heldPackets) { heldPackets.add(record) }
    }

    /**
     * Returns a copy, so callers can iterate it while received packets are being added.
     */
    fun heldPacketsSnapshot(): List<MeshPacketRecord> = synchronized(heldPackets) { heldPackets.toList() }

    /**
     * Drops every record whose id is in packetIds. Ids not held are ignored.
     */
    fun removeHeldPackets(packetIds: Collection<String>) {
        synchronized(heldPackets) { heldPackets.removeAll { it.packetId in packetIds } }
    }

    /** Runs a Bluetooth call, reporting Bluetooth off or a refused permission instead of crashing. */
    private fun withBluetooth(action: String, block: (BluetoothAdapter) -> Unit) {
        // A missing adapter and a disabled one are both reported as Bluetooth being off, and the
        // block is not run.
        val adapter = bluetoothManager?.adapter
        if (adapter == null || !adapter.isEnabled) {
            statusListener("Bluetooth is off — cannot $action.")
            return
        }
        // Only SecurityException is turned into a status message. Any other exception thrown by
        // the block reaches the caller.
        try {
            block(adapter)
        } catch (e: SecurityException) {
            statusListener("Bluetooth permission refused — cannot $action.")
        }
    }

    /**
     * The GATT server is opened once and reused on later calls, but each call starts advertising
     * again. Setting up the server first means a peer that connects right away already finds the
     * characteristic.
     */
    fun startAdvertising() = withBluetooth("advertise") { adapter ->
        if (gattServer == null) {
            gattServer = bluetoothManager?.openGattServer(context, serverCallback)?.apply {
                addService(BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                    addCharacteristic(
                        BluetoothGattCharacteristic(
                            CHARACTERISTIC_UUID,
                            BluetoothGattCharacteristic.PROPERTY_WRITE,
                            BluetoothGattCharacteristic.PERMISSION_WRITE,
                        )
                    )
                })
            }
        }
        // Connectable is required so that scanning peers can open a GATT connection to this
        // phone's server.
        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setConnectable(true)
            .build()
        // The 128-bit UUID alone fits the 31-byte advertisement; the device name would not.
        val data = AdvertiseData.Builder().addServiceUuid(ParcelUuid(SERVICE_UUID)).build()
        // The advertiser is null on hardware without LE advertising. In that case this is reported
        // instead of throwing.
        val advertiser = adapter.bluetoothLeAdvertiser
        if (advertiser == null) statusListener("This phone cannot advertise over BLE.")
        else advertiser.startAdvertising(settings, data, advertiseCallback)
    }

    /**
     * Only advertisements carrying SERVICE_UUID reach scanCallback. If the scanner is null,
     * nothing starts and nothing is reported.
     */
    fun startScanning() = withBluetooth("scan") { adapter ->
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(SERVICE_UUID)).build()
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        adapter.bluetoothLeScanner?.startScan(listOf(filter), settings, scanCallback)
    }

    /** Writes [text] to the connected phone; false when no phone is connected. */
    fun sendMessage(text: String): Boolean {
        // remoteCharacteristic is set only after the connected peer's services are discovered, so
        // this returns false until then.
        if (remoteCharacteristic == null) return false
        // The newline is appended after encoding. For example, a 45-byte text becomes 46 bytes and
        // is queued as chunks starting at 0, 20 and 40, sized 20, 20 and 6.
        val bytes = text.toByteArray(Charsets.UTF_8) + END_OF_MESSAGE
        synchronized(outgoing) {
            for (start in bytes.indices step CHUNK_BYTES) {
                outgoing.addLast(bytes.copyOfRange(start, minOf(start + CHUNK_BYTES, bytes.size)))
            }
            // Only the first write is started here; the rest follow from onCharacteristicWrite.
            // JVM monitors are reentrant, so calling writeNextChunk while holding this lock does
            // not block.
            if (!writeInFlight) writeNextChunk()
        }
        return true
    }

    /** GATT allows one write at a time: the next chunk goes out when the last one is confirmed. */
    private fun writeNextChunk() = synchronized(outgoing) {
        // Each field is read once, so a disconnect clearing it mid-call cannot turn the checked
        // value null between the check and the use.
        val characteristic = remoteCharacteristic
        val chunk = outgoing.removeFirstOrNull()
        // An empty queue clears the flag, so the next sendMessage starts writing again itself.
        writeInFlight = chunk != null && characteristic != null
        if (!writeInFlight) return@synchronized
        try {
            characteristic!!.value = chunk
            // A refused write never produces onCharacteristicWrite, so the queue would stall.
            // Dropping it keeps a half-sent message from being continued later.
            if (gatt?.writeCharacteristic(characteristic) != true) {
                dropQueuedWrites()
                statusListener("Write to the connected phone failed.")
            }
        } catch (e: SecurityException) {
            dropQueuedWrites()
            statusListener("Bluetooth permission refused — cannot write.")
        }
    }

    /**
     * Clears both the queue and the flag together, so the next sendMessage starts a fresh write
     * chain.
     */
    private fun dropQueuedWrites() = synchronized(outgoing) {
        outgoing.clear()
        writeInFlight = false
    }

    /**
     * Reports true with the number of packets queued, before any write is confirmed. If no peer is
     * connected, it reports false and 0.
     */
    fun gossipHeldPacketsToConnectedDevice(onResult: (Boolean, Int) -> Unit) {
        if (remoteCharacteristic == null) {
            onResult(false, 0)
            return
        }
        val packets = heldPacketsSnapshot()
        packets.forEach { sendMessage(it.toJson()) }
        onResult(true, packets.size)
    }

    /** A whole message from a peer: a packet is held one hop older, anything else is a text. */
    private fun onMessage(text: String) {
        // Text that parses as JSON with all four fields becomes a packet. Its ttl is reduced by
        // one for the hop just taken, so a packet sent with ttl 5 is held with ttl 4.
        val record = try {
            JSONObject(text).let {
                MeshPacketRecord(
                    packetId = it.getString("packetId"),
                    ttl = it.getInt("ttl") - 1,
                    createdAt = it.getLong("createdAt"),
                    ciphertext = it.getString("ciphertext"),
                )
            }
        } catch (e: Exception) {
            // Any parse failure, including a missing field, treats the message as plain text for
            // the message listener.
            messageListener(text)
            return
        }
        // The check and the add run under one lock. A second copy with the same packetId is
        // neither held again nor passed to packetListener.
        val isNew = synchronized(heldPackets) {
            heldPackets.none { it.packetId == record.packetId } && heldPackets.add(record)
        }
        if (isNew) packetListener(record)
    }

    /**
     * Handles writes from every peer connected to this phone's server.
     */
    private val serverCallback = object : BluetoothGattServerCallback() {
        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice,
            requestId: Int,
            characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray,
        ) {
            try {
                // The write is acknowledged before its bytes are processed, echoing the value and
                // offset. The peer's next chunk waits for this response.
                if (responseNeeded) gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
            } catch (e: SecurityException) {
                statusListener("Bluetooth permission refused — cannot answer a write.")
            }
            val messages = mutableListOf<String>()
            synchronized(incoming) {
                // The buffer is kept per address, so writes from two peers arriving interleaved
                // are not mixed into one message.
                val buffer = incoming.getOrPut(device.address) { ByteArrayOutputStream() }
                // A newline byte never occurs inside a multi-byte UTF-8 character, so splitting at
                // it never cuts a character. Bytes after the last newline stay buffered for the
                // next write.
                for (b in value) {
                    if (b == END_OF_MESSAGE) {
                        messages += buffer.toString(Charsets.UTF_8.name())
                        buffer.reset()
                    } else {
                        buffer.write(b.toInt())
                    }
                }
            }
            // Messages are handled after the lock is released, so listeners do not run while
            // holding incoming.
            messages.forEach(::onMessage)
        }
    }

    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartFailure(errorCode: Int) {
            statusListener("Advertising failed (error $errorCode).")
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Only the first phone found is connected to.
            if (gatt != null) return
            // `this` inside the lambda is still the scan callback, which is the object stopScan
            // needs to stop this scan.
            withBluetooth("connect") { adapter ->
                adapter.bluetoothLeScanner?.stopScan(this)
                statusListener("Found ${result.device.address}, connecting...")
                // Setting gatt makes later scan results return early, until a disconnect or
                // release clears it.
                gatt = result.device.connectGatt(context, false, gattCallback)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            statusListener("Scan failed (error $errorCode).")
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        // Connecting only starts service discovery. Messages can be sent once onServicesDiscovered
        // finds the characteristic.
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            try {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    statusListener("Connected to ${g.device.address}.")
                    g.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    statusListener("Disconnected from ${g.device.address}.")
                    // With the characteristic cleared, sendMessage returns false again. Dropping
                    // the queue discards chunks meant for the lost peer, and clearing gatt lets a
                    // new scan result connect.
                    remoteCharacteristic = null
                    gatt = null
                    dropQueuedWrites()
                    g.close()
                }
            } catch (e: SecurityException) {
                statusListener("Bluetooth permission refused — cannot connect.")
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            // A peer without the service or characteristic leaves this null, so sending stays
            // disabled although the link is up.
            remoteCharacteristic = g.getService(SERVICE_UUID)?.getCharacteristic(CHARACTERISTIC_UUID)
            statusListener(
                if (remoteCharacteristic != null) "Ready to exchange packets with ${g.device.address}."
                else "${g.device.address} has no PayPulse service."
            )
        }

        // A failed chunk drops the rest of the queue, so no later chunk of the same message is
        // sent.
        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeNextChunk()
            } else {
                dropQueuedWrites()
                statusListener("Write to ${g.device.address} failed (status $status).")
            }
        }
    }

    /**
     * Errors while stopping are swallowed, but the fields are cleared in every case, so a later
     * startAdvertising opens a new server.
     */
    fun release() {
        try {
            bluetoothManager?.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
            bluetoothManager?.adapter?.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
            gatt?.close()
            gattServer?.close()
        } catch (e: Exception) {
            // Bluetooth off or permission refused: nothing is left running to stop.
        }
        gatt = null
        remoteCharacteristic = null
        gattServer = null
    }
}
