package com.demo.upimesh

import java.security.PublicKey

import org.json.JSONObject

/** Reads the server public key from the payment manager. */
suspend fun AppViewModel.fetchServerKey(): PublicKey {
    val json = JSONObject(paymentManager.getServerKey())
    // Throws JSONException when the response has no "publicKey" field.
    return PacketCrypto.parsePublicKey(json.getString("publicKey"))
}
