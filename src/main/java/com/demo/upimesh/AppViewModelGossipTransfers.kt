package com.demo.upimesh

import org.json.JSONObject

/**
 * Runs one mesh gossip round and returns the number of transfers it reported
 * (0 when the response has no "transfers" field).
 */
suspend fun AppViewModel.gossipTransfers(): Int =
    JSONObject(paymentManager.gossip()).optInt("transfers", 0)
