/*
 * Fetches the transaction list as a JSON array string from paymentManager and maps each entry to a
 * SettledTx, with the amount given two decimals.
 */
package com.demo.upimesh

import java.util.Locale

import org.json.JSONArray

/** Parses the transactions returned by the payment manager. */
suspend fun AppViewModel.parseTransactions(): List<SettledTx> {
    val json = JSONArray(paymentManager.getTransactions())
    return (0 until json.length()).map { i ->
        val tx = json.getJSONObject(i)
        // An absent bridgeNodeId becomes empty and an absent hopCount becomes 0. isNull is true
        // for a missing key or JSON null, so either case gives a null riskTier or riskScore.
        SettledTx(
            senderVpa = tx.getString("senderVpa"),
            receiverVpa = tx.getString("receiverVpa"),
            amount = "%.2f".format(Locale.US, tx.getDouble("amount")),
            status = tx.getString("status"),
            bridgeNodeId = tx.optString("bridgeNodeId", ""),
            hopCount = tx.optInt("hopCount", 0),
            riskTier = tx.takeUnless { it.isNull("riskTier") }?.getString("riskTier"),
            riskScore = tx.takeUnless { it.isNull("riskScore") }?.getInt("riskScore"),
        )
    }
}
