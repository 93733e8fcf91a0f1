/*
 * Seals a payment instruction with hybrid encryption. The instruction JSON is encrypted under a
 * fresh AES-256-GCM key, and that key is wrapped with the server's RSA public key using
 * OAEP-SHA-256. The pieces are then joined and Base64-encoded. parsePublicKey supplies that
 * PublicKey from a Base64 X.509 string, and sha256Hex puts only a digest of the PIN into the
 * instruction.
 */
package com.demo.upimesh

import android.util.Base64
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import org.json.JSONObject

object PacketCrypto {
    private const val RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    private const val AES_TRANSFORMATION = "AES/GCM/NoPadding"
    private const val GCM_TAG_BITS = 128
    private const val GCM_IV_BYTES = 12
    private val rng = SecureRandom()

    fun parsePublicKey(base64Key: String): PublicKey {
        // The decoded bytes must form an X.509 SubjectPublicKeyInfo RSA key, or generatePublic
        // throws InvalidKeySpecException.
        val raw = Base64.decode(base64Key, Base64.NO_WRAP)
        val factory = KeyFactory.getInstance("RSA")
        return factory.generatePublic(X509EncodedKeySpec(raw))
    }

    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        val out = StringBuilder(digest.size * 2)
        // Each byte becomes two lowercase hex digits, so a 32-byte digest yields 64 characters;
        // 0x0a becomes "0a".
        digest.forEach { byte ->
            out.append(String.format(Locale.US, "%02x", byte))
        }
        return out.toString()
    }

    fun encryptInstruction(
        senderVpa: String,
        receiverVpa: String,
        amount: String,
        pin: String,
        serverPublicKey: PublicKey
    ): String {
        val instruction = JSONObject().apply {
            put("senderVpa", senderVpa)
            put("receiverVpa", receiverVpa)
            put("amount", amount.toDouble())
            put("pinHash", sha256Hex(pin))
            // A random UUID nonce plus a timestamp keep two otherwise identical payments distinct.
            put("nonce", UUID.randomUUID().toString())
            put("signedAt", System.currentTimeMillis())
        }
        val plainBytes = instruction.toString().toByteArray(Charsets.UTF_8)

        val aesKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        // A new random 12-byte IV is drawn on each call.
        val iv = ByteArray(GCM_IV_BYTES).also { rng.nextBytes(it) }
        val aesCipher = Cipher.getInstance(AES_TRANSFORMATION).apply {
            init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(GCM_TAG_BITS, iv))
        }
        val aesCiphertext = aesCipher.doFinal(plainBytes)

        val rsaCipher = Cipher.getInstance(RSA_TRANSFORMATION).apply {
            init(
                Cipher.ENCRYPT_MODE,
                serverPublicKey,
                OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA256,
                    PSource.PSpecified.DEFAULT
                )
            )
        }
        // The wrapped key's length equals the RSA modulus size, for example 256 bytes for 2048-bit
        // RSA, which fixes where the IV begins.
        val wrappedKey = rsaCipher.doFinal(aesKey.encoded)

        // Packet layout: RSA-wrapped AES key | GCM IV | AES-GCM ciphertext
        val combined = ByteBuffer
            .allocate(wrappedKey.size + iv.size + aesCiphertext.size)
            .apply {
                put(wrappedKey)
                put(iv)
                // GCM's doFinal output already ends with the 16-byte authentication tag.
                put(aesCiphertext)
            }
            .array()

        return Base64.encodeToString(combined, Base64.NO_WRAP)
    }
}
