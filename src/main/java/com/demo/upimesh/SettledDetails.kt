/*
 * Value record of a payment's route, amount, hop count, bridge node and nullable risk tier.
 */
package com.demo.upimesh

data class SettledDetails(
    val route: String,
    val amount: String,
    val hops: Int,
    val bridgeNode: String,
    val riskTier: String?
)
