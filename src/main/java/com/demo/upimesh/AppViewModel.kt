/*
 * Drives a Compose UI through splash, loader, login and a tabbed main screen, holding every value
 * the UI reads in Compose state that it updates from the main thread. Signing in checks the email
 * domain, then starts independent loads of accounts, mesh state and the server public key, each on
 * Dispatchers.IO inside viewModelScope. A payment is validated, encrypted off the main thread with
 * that key, and held in the BleManager queue, or else injected into the backend simulator. Gossip
 * rounds, BLE pushes and bridge uploads then report their outcomes through setStatus and the
 * confirmation sheets. Callbacks from BleManager are re-posted onto Dispatchers.Main before they
 * touch any state.
 */
package com.demo.upimesh

import android.app.Application
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.demo.upimesh.theme.Tone
import java.security.PublicKey
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds all application state and business logic: BLE mesh plus
 * store-and-forward against the backend.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * INITIAL_TTL is stamped on every MeshPacketRecord built in createPaymentPacket and echoed in
     * the created sheet; ALLOWED_EMAIL_DOMAIN is compared case-insensitively against the trimmed
     * email in attemptSignIn.
     */
    companion object {
        /** Hop budget given to newly created packets. */
        internal const val INITIAL_TTL = 5
        /** Only emails ending with this domain may sign in. */
        const val ALLOWED_EMAIL_DOMAIN = "@institute.example"
    }

    // --- BLE ---
    val bleManager = BleManager(application)
    internal val paymentManager = PaymentManager()

    // --- Navigation / session ---
    var screen by mutableStateOf(AppScreen.SPLASH)
        private set
    var activeTab by mutableStateOf(AppTab.PAYMENT)
        private set

    // --- Login form ---
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var showDomainDialog by mutableStateOf(false)
        private set
    var badEmail by mutableStateOf("")
        private set

    var userEmail by mutableStateOf("")
        private set

    // --- Remote state ---
    var accounts by mutableStateOf(defaultAccounts())
        private set
    var meshDevices by mutableStateOf(defaultMeshDevices())
        private set
    var transactions by mutableStateOf(emptyList<SettledTx>())
        private set

    // --- Payment form ---
    var selectedSenderVpa by mutableStateOf("alice@demo")
        private set
    var selectedReceiverVpa by mutableStateOf("bob@demo")
        private set

    // --- Gossip/bridge ---
    var gossipRounds by mutableStateOf(0)
        private set
    /** Bumped whenever bleManager's held-packet list changes, so Compose
     *  recomposes the views that show the held packets. */
    var bleHeldVersion by mutableStateOf(0); internal set

    // --- Status line ---
    var statusMessage by mutableStateOf("BLE ready • Offline payment mode"); internal set
    var statusTone by mutableStateOf(Tone.IDLE)
        private set

    // --- Sheets ---
    var sheet by mutableStateOf(ConfirmSheet.NONE)
        private set
    var createdDetails by mutableStateOf<CreatedDetails?>(null)
        private set
    var settledDetails by mutableStateOf<SettledDetails?>(null)
        private set

    // --- Crypto ---
    private var serverPublicKey: PublicKey? = null

    /**
     * Each listener relaunches on Dispatchers.Main, so whatever thread BleManager calls back on,
     * the report functions write Compose state from the main thread.
     */
    init {
        bleManager.setMessageListener { message ->
            viewModelScope.launch(Dispatchers.Main) { reportReceivedBle(message) }
        }
        bleManager.setStatusListener { message ->
            viewModelScope.launch(Dispatchers.Main) { reportBleMessage(message) }
        }
        bleManager.setPacketListener { record ->
            viewModelScope.launch(Dispatchers.Main) { reportPaymentPacket(record) }
        }
    }

    /**
     * Sets message and tone together so the status line never pairs a new text with the previous
     * colour; every status change in this class goes through here.
     */
    internal fun setStatus(message: String, tone: Tone) {
        statusMessage = message
        statusTone = tone
    }

    // ---------------------------------------------------------------------
    // Navigation
    // ---------------------------------------------------------------------

    fun onSplashFinished() {
        screen = AppScreen.LOADER
    }

    fun onLoaderFinished() {
        screen = AppScreen.LOGIN
    }

    fun updateEmail(value: String) {
        email = value
    }

    fun updatePassword(value: String) {
        password = value
    }

    fun attemptSignIn() {
        val trimmed = email.trim()
        val allowed = trimmed.isNotEmpty() &&
            trimmed.contains("@") &&
            trimmed.lowercase().endsWith(ALLOWED_EMAIL_DOMAIN.lowercase())
        if (!allowed) {
            badEmail = trimmed
            showDomainDialog = true
            return
        }
        // The three loads below run concurrently, so accounts, mesh devices and the key can arrive
        // in any order, and any one failing does not stop the others.
        userEmail = trimmed
        screen = AppScreen.APP
        setStatus("BLE ready • Offline payment mode", Tone.IDLE)
        loadAccounts()
        loadMeshState()
        loadServerKey()
    }

    /**
     * Passing false keeps the rejected text in the field so the user can edit it rather than
     * retype it.
     */
    fun dismissDomainDialog(clearEmail: Boolean) {
        showDomainDialog = false
        if (clearEmail) email = ""
    }

    /**
     * Only the screen and password are reset; email, userEmail and all loaded data stay in memory
     * for the next sign-in.
     */
    fun signOut() {
        screen = AppScreen.LOGIN
        password = ""
    }

    /**
     * Each tab triggers its own reload on every visit: the key for PAYMENT, mesh state for RADAR,
     * GOSSIP and BRIDGE, and both accounts and transactions for LEDGER.
     */
    fun showTab(tab: AppTab) {
        activeTab = tab
        when (tab) {
            AppTab.PAYMENT -> loadServerKey()
            AppTab.RADAR, AppTab.GOSSIP, AppTab.BRIDGE -> loadMeshState()
            AppTab.LEDGER -> {
                loadAccounts()
                loadTransactionsData()
            }
        }
    }

    fun dismissSheet() {
        sheet = ConfirmSheet.NONE
    }

    fun dismissSheetAndGoToGossip() {
        sheet = ConfirmSheet.NONE
        showTab(AppTab.GOSSIP)
    }

    fun dismissSheetAndGoToLedger() {
        sheet = ConfirmSheet.NONE
        showTab(AppTab.LEDGER)
    }

    // ---------------------------------------------------------------------
    // Server calls (always on IO)
    // ---------------------------------------------------------------------

    private fun loadServerKey() {
        // A failure is reported only while no key has ever been loaded; once a key exists, a
        // failed refresh keeps the old key and stays silent.
        viewModelScope.launch {
            try {
                serverPublicKey = withContext(Dispatchers.IO) { fetchServerKey() }
            } catch (e: Exception) {
                if (serverPublicKey == null) {
                    setStatus("Could not load server encryption key: ${e.message}", Tone.BAD)
                }
            }
        }
    }

    private fun loadAccounts() {
        viewModelScope.launch {
            try {
                val parsed = withContext(Dispatchers.IO) { parseAccounts() }
                // An empty result keeps the current list, which on the first load is
                // defaultAccounts(), so the UI is never blanked.
                if (parsed.isNotEmpty()) accounts = parsed
            } catch (e: Exception) {
                setStatus("Could not load accounts: ${e.message}", Tone.BAD)
            }
        }
    }

    private fun loadMeshState() {
        viewModelScope.launch {
            try {
                val parsed = withContext(Dispatchers.IO) { parseMeshState() }
                // Same rule as accounts: an empty parse leaves the previous or default devices in
                // place.
                if (parsed.isNotEmpty()) meshDevices = parsed
            } catch (e: Exception) {
                setStatus("Could not load mesh state: ${e.message}", Tone.BAD)
            }
        }
    }

    /**
     * Unlike accounts and mesh devices, an empty transaction list does replace the old one.
     * onLoaded runs only on success, after transactions is assigned, so a callback reads the fresh
     * list.
     */
    private fun loadTransactionsData(onLoaded: (() -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val parsed = withContext(Dispatchers.IO) { parseTransactions() }
                transactions = parsed
                onLoaded?.invoke()
            } catch (e: Exception) {
                setStatus("Could not load transactions: ${e.message}", Tone.BAD)
            }
        }
    }

    /**
     * Picks the first SETTLED entry in the order parseTransactions returns them; if none is found,
     * no sheet opens and nothing is reported.
     */
    private fun maybeShowSettledSheet() {
        loadTransactionsData {
            val settled = transactions.firstOrNull { it.status == "SETTLED" }
            if (settled != null) {
                settledDetails = SettledDetails(
                    route = "${settled.senderVpa} → ${settled.receiverVpa}",
                    amount = settled.amount,
                    hops = settled.hopCount,
                    bridgeNode = settled.bridgeNodeId,
                    riskTier = settled.riskTier
                )
                sheet = ConfirmSheet.SETTLED
            }
        }
    }

    // ---------------------------------------------------------------------
    // Account selection + BLE debug
    // ---------------------------------------------------------------------

    fun selectSender(vpa: String) {
        selectedSenderVpa = vpa
    }

    fun selectReceiver(vpa: String) {
        selectedReceiverVpa = vpa
    }

    fun startAdvertising() {
        bleManager.startAdvertising()
        setStatus("Advertising started. Other phones can connect.", Tone.GOOD)
    }

    fun startScanning() {
        bleManager.startScanning()
        setStatus("Scanning for nearby PayPulse devices...", Tone.IDLE)
    }

    fun sendTestMessage() {
        if (bleManager.sendMessage("HELLO FROM PAYPULSE")) {
            setStatus("Test message sent through BLE.", Tone.GOOD)
        } else {
            setStatus("No connected BLE device.", Tone.BAD)
        }
    }

    // ---------------------------------------------------------------------
    // Payment creation
    // ---------------------------------------------------------------------

    private fun validatePaymentInputs(amountText: String, pin: String): Double? {
        // Checks run in order amount, distinct accounts, then PIN, and the first failure sets the
        // status and yields null. Example: "abc" and "0" fail on the amount, while "12.5" passes
        // as 12.5.
        val amount = amountText.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            setStatus("Enter a valid payment amount first.", Tone.BAD)
            return null
        }
        if (selectedSenderVpa == selectedReceiverVpa) {
            setStatus("Sender and receiver must be different accounts.", Tone.BAD)
            return null
        }
        if (pin.isEmpty()) {
            setStatus("Enter your UPI PIN first.", Tone.BAD)
            return null
        }
        return amount
    }

    /**
     * create + hold path: encrypts locally and holds the packet in
     * the BLE queue, awaiting Gossip to hand it to the bridge. Encryption runs on
     * Dispatchers.Default, not Main, so it doesn't block the UI.
     */
    fun createPaymentPacket(amountText: String, pin: String) {
        val amount = validatePaymentInputs(amountText, pin) ?: return

        // The sender must have enough cached balance; if the balance is
        // unknown the attempt is allowed.
        val sender = accounts.firstOrNull { it.vpa == selectedSenderVpa }
        // Balances are held as strings; an unknown sender or unparseable balance yields null and
        // skips the check. Example: a balance of "100.00" with an amount of 150 is blocked.
        val senderBalance = sender?.balance?.toDoubleOrNull()
        if (senderBalance != null && amount > senderBalance) {
            setStatus("Amount exceeds available balance.", Tone.BAD)
            return
        }

        // Copying the key into a local lets the coroutine below use the same key even if
        // loadServerKey later replaces the field; a missing key starts a fetch, and the user must
        // retry by hand.
        val pubKey = serverPublicKey
        if (pubKey == null) {
            setStatus("Still fetching the server's encryption key — try again in a moment.", Tone.BAD)
            loadServerKey()
            return
        }

        // The selections are snapshotted before launching so that changing sender or receiver
        // during encryption cannot alter the packet or the labels shown.
        val sVpa = selectedSenderVpa
        val rVpa = selectedReceiverVpa
        val receiver = accounts.firstOrNull { it.vpa == rVpa }
        val senderName = sender?.let { "${it.holderName} ($sVpa)" } ?: sVpa
        val receiverName = receiver?.let { "${it.holderName} ($rVpa)" } ?: rVpa

        viewModelScope.launch {
            try {
                // amountText is encrypted exactly as typed, not the parsed Double, so "12.50"
                // stays "12.50".
                val encryptedPacket = withContext(Dispatchers.Default) {
                    encryptInstruction(sVpa, rVpa, amountText, pin, pubKey)
                }
                val record = MeshPacketRecord(
                    packetId = UUID.randomUUID().toString(),
                    ttl = INITIAL_TTL,
                    createdAt = System.currentTimeMillis(),
                    ciphertext = encryptedPacket
                )
                // The version bump must follow holdPacket, because Compose observes only
                // bleHeldVersion and not the queue itself.
                bleManager.holdPacket(record)
                bleHeldVersion++

                createdDetails = CreatedDetails(
                    fromLabel = senderName,
                    toLabel = receiverName,
                    amount = amountText,
                    ttl = INITIAL_TTL
                )
                sheet = ConfirmSheet.CREATED
                setStatus("Payment packet encrypted on-device and ready to gossip over BLE.", Tone.GOOD)
            } catch (e: Exception) {
                setStatus("Encryption failed: ${e.message}", Tone.BAD)
            }
        }
    }

    fun simulateViaBackend(amountText: String, pin: String) {
        // The returned amount is discarded; this path skips the balance and server-key checks of
        // createPaymentPacket. The four-argument call inside resolves to a different
        // simulateViaBackend, not to this member.
        validatePaymentInputs(amountText, pin) ?: return
        val sVpa = selectedSenderVpa
        val rVpa = selectedReceiverVpa
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    simulateViaBackend(sVpa, rVpa, amountText, pin)
                }
                setStatus("Payment packet created and injected into the backend's mesh simulator.", Tone.GOOD)
                showTab(AppTab.GOSSIP)
            } catch (e: Exception) {
                setStatus("Backend error: ${e.message}", Tone.BAD)
            }
        }
    }

    // ---------------------------------------------------------------------
    // Gossip + upload
    // ---------------------------------------------------------------------

    fun runGossipRound() {
        // The precheck uses the last loaded meshDevices, merging packet ids from all devices into
        // one set, so a packet held by several devices counts once.
        val uniquePackets = meshDevices.flatMap { it.packetIds }.toSet()
        if (uniquePackets.isEmpty()) {
            setStatus("No packets in the mesh to gossip yet.", Tone.BAD)
            return
        }
        viewModelScope.launch {
            try {
                val transfers = withContext(Dispatchers.IO) { gossipTransfers() }
                // gossipRounds advances only after a successful call, and the mesh state is
                // reloaded so the UI shows where packets moved.
                gossipRounds++
                setStatus(
                    if (transfers > 0) "Gossip round complete — $transfers packet transfer(s) across the mesh."
                    else "Gossip round completed.",
                    Tone.GOOD
                )
                loadMeshState()
            } catch (e: Exception) {
                setStatus("Gossip failed: ${e.message}", Tone.BAD)
            }
        }
    }

    /** BLE-peer gossip: push this phone's held packets to a directly
     *  connected device over BLE. */
    fun pushHeldPacketsViaBle() {
        // Refuses early when nothing is held; the push result arrives through the callback and is
        // reported on Main.
        if (bleManager.heldPacketsSnapshot().isEmpty()) {
            setStatus("No packets held on this phone.", Tone.BAD)
            return
        }
        bleManager.gossipHeldPacketsToConnectedDevice { ok, transferred ->
            viewModelScope.launch(Dispatchers.Main) {
                reportBlePush(ok, transferred)
            }
        }
    }

    fun uploadToBackend() {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { uploadToBackendResponse() }
                // Each result is tallied by its outcome string, and any unrecognised outcome
                // counts as invalid. lastFailureReason ends up as the reason of the last REJECTED
                // or unrecognised result, or null if that result had none. Example: SETTLED,
                // REJECTED with reason "x", SETTLED gives 2 settled, 1 rejected, "Reason: x", and
                // a BAD tone.
                val results = response.getJSONArray("results")
                var settled = 0
                var duplicate = 0
                var invalid = 0
                var rejected = 0
                var pending = 0
                var lastFailureReason: String? = null
                for (i in 0 until results.length()) {
                    val result = results.getJSONObject(i)
                    when (result.getString("outcome")) {
                        "SETTLED" -> settled++
                        "PENDING_REVIEW" -> pending++
                        "REJECTED" -> {
                            rejected++
                            lastFailureReason = result.optString("reason").takeIf { it.isNotEmpty() }
                        }
                        "DUPLICATE_DROPPED" -> duplicate++
                        else -> {
                            invalid++
                            lastFailureReason = result.optString("reason").takeIf { it.isNotEmpty() }
                        }
                    }
                }
                val hint = lastFailureReason?.let { " Reason: $it" } ?: ""
                setStatus(
                    "Bridge upload: $settled settled, $pending pending review, $rejected rejected, $duplicate duplicate, $invalid invalid.$hint",
                    if (invalid > 0 || rejected > 0) Tone.BAD else Tone.GOOD
                )
                loadMeshState()
                // maybeShowSettledSheet reloads transactions itself, so either branch loads them
                // exactly once.
                if (settled > 0) maybeShowSettledSheet() else loadTransactionsData()
            } catch (e: Exception) {
                setStatus("Upload failed: ${e.message}", Tone.BAD)
            }
        }
    }

    fun resetMeshQueue() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { resetMeshQueueResponse() }
                setStatus("Mesh queue reset.", Tone.IDLE)
                loadMeshState()
            } catch (e: Exception) {
                setStatus("Reset failed: ${e.message}", Tone.BAD)
            }
        }
    }

    /** Upload packets held via the local BLE queue directly to the backend. */
    fun uploadBlePackets() {
        val held = bleManager.heldPacketsSnapshot()
        if (held.isEmpty()) {
            setStatus("No BLE-held packets to upload.", Tone.IDLE)
            return
        }
        // The bridge id is built from ANDROID_ID on the main thread before launching, and every
        // packet in this upload is sent under that one id.
        val bridgeNodeId = "android-" + Settings.Secure.getString(
            getApplication<Application>().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        viewModelScope.launch {
            // The Ref holders let the IO-side function update counters and the failure reason in
            // place; they are read through element after withContext returns.
            val settled = Ref.IntRef()
            val duplicate = Ref.IntRef()
            val invalid = Ref.IntRef()
            val rejected = Ref.IntRef()
            val pending = Ref.IntRef()
            val lastFailureReason = Ref.ObjectRef<String?>()
            val uploaded = mutableListOf<String>()

            withContext(Dispatchers.IO) {
                uploadBlePackets(held, bridgeNodeId, settled, duplicate, pending, rejected, lastFailureReason, invalid, uploaded)
            }

            // Only ids that the upload placed in uploaded leave the held queue; all other held
            // packets remain for a later push or upload.
            bleManager.removeHeldPackets(uploaded)
            bleHeldVersion++
            val hint = when {
                // A reason containing "decryption_failed" gets a specific hint in place of the raw
                // reason; any other non-null reason is appended as is.
                lastFailureReason.element?.contains("decryption_failed") == true ->
                    " Likely cause: the server restarted and rotated its encryption key after this packet was created — recreate the payment and try again."
                lastFailureReason.element != null -> " Reason: ${lastFailureReason.element}"
                else -> ""
            }
            setStatus(
                "BLE bridge upload: ${settled.element} settled, ${pending.element} pending review, ${rejected.element} rejected, ${duplicate.element} duplicate, ${invalid.element} invalid.$hint",
                if (invalid.element > 0 || rejected.element > 0) Tone.BAD else Tone.GOOD
            )
            loadMeshState()
            if (settled.element > 0) maybeShowSettledSheet() else loadTransactionsData()
        }
    }

    // ---------------------------------------------------------------------
    // Ledger
    // ---------------------------------------------------------------------

    fun refreshLedger() {
        // The interim text is replaced only once transactions load; accounts load separately, and
        // an account failure can overwrite the status at any point.
        setStatus("Refreshing ledger...", Tone.IDLE)
        loadAccounts()
        loadTransactionsData {
            setStatus("Ledger refreshed from the backend.", Tone.IDLE)
        }
    }

    /**
     * The BleManager created by this view model is released with it, when the view model is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        bleManager.release()
    }


}
