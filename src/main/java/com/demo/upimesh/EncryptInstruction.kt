package com.demo.upimesh

import java.security.PublicKey

/** Encrypts a payment instruction with the server public key. */
suspend fun encryptInstruction(
    senderVpa: String,
    receiverVpa: String,
    amountText: String,
    pin: String,
    publicKey: PublicKey,
): String = PacketCrypto.encryptInstruction(senderVpa, receiverVpa, amountText, pin, publicKey)
