/*
 * Fetches the account list as a JSON array string from paymentManager and maps each element, in
 * order, to a DemoAccount.
 */
package com.demo.upimesh

import java.util.Locale

import org.json.JSONArray

/** Parses the account list returned by the payment manager. */
suspend fun AppViewModel.parseAccounts(): List<DemoAccount> {
    val json = JSONArray(paymentManager.getAccounts())
    return (0 until json.length()).map { i ->
        val account = json.getJSONObject(i)
        // Locale.US keeps a dot as separator, so a balance of 1500.5 becomes "1500.50".
        DemoAccount(
            vpa = account.getString("vpa"),
            holderName = account.getString("holderName"),
            balance = "%.2f".format(Locale.US, account.getDouble("balance")),
        )
    }
}
