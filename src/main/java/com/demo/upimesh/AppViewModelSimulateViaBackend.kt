package com.demo.upimesh

/**
 * Sends a demo payment through the payment manager and returns its response string.
 */
suspend fun AppViewModel.simulateViaBackend(
    senderVpa: String,
    receiverVpa: String,
    amountText: String,
    pin: String,
): String = paymentManager.demoSend(senderVpa, receiverVpa, amountText, pin)
