/*
 * STAND-IN for the PayPulse payments backend (a Spring Boot service that cannot be had here).
 * A small JDK HTTP server on loopback with only the endpoints PaymentManager calls. It keeps the
 * four demo accounts, a five-device mesh simulator and a ledger in memory, and decrypts packets
 * with an RSA key pair it makes at start, so packets made under an earlier start fail to decrypt.
 * Demo PINs: alice@demo 1234, bob@demo 2345, carol@demo 3456, dave@demo 4567.
 */
package com.demo.upimesh.stubs

import com.demo.upimesh.PacketCrypto
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.security.spec.MGF1ParameterSpec
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

class PaymentsBackend(port: Int = 0) {

    private class Account(val holderName: String, var balance: Double, val pinHash: String)
    private class Device(val hasInternet: Boolean, val packets: LinkedHashMap<String, JSONObject> = linkedMapOf())

    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val accounts = linkedMapOf(
        "alice@demo" to Account("Alice", 5000.0, PacketCrypto.sha256Hex("1234")),
        "bob@demo" to Account("Bob", 1000.0, PacketCrypto.sha256Hex("2345")),
        "carol@demo" to Account("Carol", 2500.0, PacketCrypto.sha256Hex("3456")),
        "dave@demo" to Account("Dave", 500.0, PacketCrypto.sha256Hex("4567")),
    )
    /** Gossip moves packets along this chain, one hop a round. */
    private val devices = linkedMapOf(
        "phone-alice" to Device(false),
        "phone-stranger1" to Device(false),
        "phone-stranger2" to Device(false),
        "phone-stranger3" to Device(false),
        "phone-bridge" to Device(true),
    )
    private val transactions = mutableListOf<JSONObject>()
    private val seenPackets = mutableSetOf<String>()
    private val seenNonces = mutableSetOf<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val request = exchange.requestBody.bufferedReader().readText()
            200 to route(exchange, request)
        } catch (e: NoSuchElementException) {
            404 to "Not found: ${exchange.requestMethod} ${exchange.requestURI.path}"
        } catch (e: Exception) {
            400 to "Bad request: ${e.message}"
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, request: String): String =
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /api/server-key" ->
                JSONObject().put("publicKey", Base64.getEncoder().encodeToString(keyPair.public.encoded)).toString()
            "GET /api/accounts" -> JSONArray(accounts.map { (vpa, a) ->
                JSONObject().put("vpa", vpa).put("holderName", a.holderName).put("balance", a.balance)
            }).toString()
            "GET /api/transactions" -> JSONArray(transactions).toString()
            "GET /api/mesh/state" -> JSONObject().put("devices", JSONArray(devices.map { (id, d) ->
                JSONObject().put("deviceId", id).put("hasInternet", d.hasInternet)
                    .put("packetCount", d.packets.size).put("packetIds", JSONArray(d.packets.keys))
            })).toString()
            "POST /api/demo/send" -> demoSend(JSONObject(request)).toString()
            "POST /api/mesh/gossip" -> JSONObject().put("transfers", gossipRound()).toString()
            "POST /api/bridge/ingest" -> ingest(
                JSONObject(request),
                exchange.requestHeaders.getFirst("X-Bridge-Node-Id") ?: error("X-Bridge-Node-Id missing"),
                exchange.requestHeaders.getFirst("X-Hop-Count")?.toInt() ?: error("X-Hop-Count missing"),
            ).toString()
            "POST /api/mesh/flush" -> JSONObject().put("results", JSONArray(flush())).toString()
            "POST /api/mesh/reset" -> {
                devices.values.forEach { it.packets.clear() }
                JSONObject().put("reset", true).toString()
            }
            else -> throw NoSuchElementException()
        }

    /** Builds a packet as a phone would and places it on the start device. */
    private fun demoSend(body: JSONObject): JSONObject {
        val device = devices[body.getString("startDevice")] ?: error("unknown device ${body.getString("startDevice")}")
        val packet = JSONObject()
            .put("packetId", UUID.randomUUID().toString())
            .put("ttl", body.getInt("ttl"))
            .put("createdAt", System.currentTimeMillis())
            .put("hops", 0)
            .put("ciphertext", PacketCrypto.encryptInstruction(
                body.getString("senderVpa"), body.getString("receiverVpa"),
                body.getDouble("amount").toString(), body.getString("pin"), keyPair.public,
            ))
        device.packets[packet.getString("packetId")] = packet
        return JSONObject().put("packetId", packet.getString("packetId"))
    }

    /** Each packet with ttl left moves one device along the chain, one ttl lower. */
    private fun gossipRound(): Int {
        var transfers = 0
        // From the end of the chain back, so no packet moves twice in one round.
        devices.values.toList().zipWithNext().reversed().forEach { (from, to) ->
            from.packets.values.filter { it.getInt("ttl") > 0 }.forEach { p ->
                val id = p.getString("packetId")
                from.packets.remove(id)
                to.packets[id] = p.put("ttl", p.getInt("ttl") - 1).put("hops", p.getInt("hops") + 1)
                transfers++
            }
        }
        return transfers
    }

    /** Each device with internet ingests what it holds; those packets leave the mesh. */
    private fun flush(): List<JSONObject> = devices.filter { it.value.hasInternet }.flatMap { (id, d) ->
        d.packets.values.map { ingest(it, id, it.getInt("hops")) }.also { d.packets.clear() }
    }

    private fun outcome(outcome: String, reason: String = "") = JSONObject().put("outcome", outcome).put("reason", reason)

    private fun ingest(packet: JSONObject, bridgeNodeId: String, hopCount: Int): JSONObject {
        if (!seenPackets.add(packet.getString("packetId"))) return outcome("DUPLICATE_DROPPED", "packet_seen")
        val instruction = try {
            decrypt(packet.getString("ciphertext"))
        } catch (e: Exception) {
            return outcome("INVALID", "decryption_failed")
        }
        if (!seenNonces.add(instruction.getString("nonce"))) return outcome("DUPLICATE_DROPPED", "nonce_seen")
        val senderVpa = instruction.getString("senderVpa")
        val receiverVpa = instruction.getString("receiverVpa")
        val sender = accounts[senderVpa] ?: return outcome("REJECTED", "unknown_sender")
        val receiver = accounts[receiverVpa] ?: return outcome("REJECTED", "unknown_receiver")
        if (instruction.getString("pinHash") != sender.pinHash) return outcome("REJECTED", "wrong_pin")
        val amount = instruction.getDouble("amount")
        if (amount > sender.balance) return outcome("REJECTED", "insufficient_balance")

        // Plain risk rule: one point per ₹50 plus five per hop; 60 or more is held for review.
        val riskScore = minOf(100, (amount / 50).toInt() + 5 * hopCount)
        val riskTier = when {
            riskScore >= 60 -> "HIGH"
            riskScore >= 30 -> "MEDIUM"
            else -> "LOW"
        }
        val status = if (riskTier == "HIGH") "PENDING_REVIEW" else "SETTLED"
        if (status == "SETTLED") {
            sender.balance -= amount
            receiver.balance += amount
        }
        transactions.add(0, JSONObject()
            .put("senderVpa", senderVpa).put("receiverVpa", receiverVpa).put("amount", amount)
            .put("status", status).put("bridgeNodeId", bridgeNodeId).put("hopCount", hopCount)
            .put("riskTier", riskTier).put("riskScore", riskScore))
        return outcome(status)
    }

    /** Undoes PacketCrypto's layout: RSA-OAEP-wrapped AES key | 12-byte GCM IV | AES-GCM ciphertext. */
    private fun decrypt(ciphertext: String): JSONObject {
        val bytes = ByteBuffer.wrap(Base64.getDecoder().decode(ciphertext))
        val wrappedKey = ByteArray((keyPair.public as RSAPublicKey).modulus.bitLength() / 8).also { bytes.get(it) }
        val iv = ByteArray(12).also { bytes.get(it) }
        val body = ByteArray(bytes.remaining()).also { bytes.get(it) }
        val rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply {
            init(Cipher.DECRYPT_MODE, keyPair.private,
                OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT))
        }
        val aes = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(rsa.doFinal(wrappedKey), "AES"), GCMParameterSpec(128, iv))
        }
        return JSONObject(String(aes.doFinal(body), Charsets.UTF_8))
    }
}

/** Runs the stand-in on its own: the port is the first argument (8080 when absent). */
fun main(args: Array<String>) {
    val backend = PaymentsBackend(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Payments backend stand-in listening on ${backend.url}")
}
