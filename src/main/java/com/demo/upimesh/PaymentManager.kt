package com.demo.upimesh

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class PaymentManager {

    companion object {
        /** The backend's address: the system property paypulse.backendUrl, read on each request. */
        private val BASE_URL get() = System.getProperty("paypulse.backendUrl", "https://payments-api.example")
    }

    // Non-2xx responses are thrown as "HTTP <code>: <body>".
    private fun request(
        method: String,
        endpoint: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap()
    ): String {
        val url = URL("$BASE_URL$endpoint")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept", "application/json")
        // Caller headers are set after the defaults, so a caller-supplied Content-Type or Accept
        // replaces them.
        headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        // Connect and read each time out after 15 seconds (values are milliseconds).
        conn.connectTimeout = 15000
        conn.readTimeout = 15000

        if (body != null) {
            // Output must be enabled before the body stream is opened; requests without a body
            // skip this.
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }

        // Reading the code sends the request and waits for the status line.
        val responseCode = conn.responseCode
        val reader = if (responseCode in 200..299) {
            conn.inputStream.bufferedReader()
        } else {
            conn.errorStream?.bufferedReader()
        }

        // The whole body is read before status is checked, so error text can go into the thrown
        // message; an error without a body reads as empty.
        val response = reader?.use { it.readText() } ?: ""
        if (responseCode !in 200..299) {
            throw Exception("HTTP $responseCode: $response")
        }
        return response
    }

    /** Demo payment sent from Alice's device into the mesh. */
    fun demoSend(senderVpa: String, receiverVpa: String, amount: String, pin: String): String {
        val json = JSONObject().apply {
            put("senderVpa", senderVpa)
            put("receiverVpa", receiverVpa)
            // The amount is sent as a JSON number, so "12.50" goes out as 12.5; non-numeric text
            // throws NumberFormatException before any request.
            put("amount", amount.toDouble())
            put("pin", pin)
            put("ttl", AppViewModel.INITIAL_TTL)
            put("startDevice", "phone-alice")
        }
        return request("POST", "/api/demo/send", json.toString())
    }

    /** Triggers a gossip round in the mesh. */
    fun gossip(): String {
        return request("POST", "/api/mesh/gossip")
    }

    /** Returns the mesh state. */
    fun meshState(): String {
        return request("GET", "/api/mesh/state")
    }

    /** Flushes the bridge. */
    fun flushBridge(): String {
        return request("POST", "/api/mesh/flush")
    }

    /** Ingests a packet through a bridge node. */
    fun bridgeIngest(packetJson: String, bridgeNodeId: String, hopCount: Int): String {
        // Bridge id and hop count travel as headers; the packet JSON is sent unchanged as the
        // body.
        return request(
            "POST", "/api/bridge/ingest", packetJson,
            mapOf("X-Bridge-Node-Id" to bridgeNodeId, "X-Hop-Count" to hopCount.toString())
        )
    }

    fun getAccounts(): String = request("GET", "/api/accounts")
    fun getTransactions(): String = request("GET", "/api/transactions")
    fun resetMesh(): String = request("POST", "/api/mesh/reset")
    fun getServerKey(): String = request("GET", "/api/server-key")
}
