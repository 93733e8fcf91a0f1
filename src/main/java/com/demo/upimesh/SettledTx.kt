/*
 * Value record of a transaction's VPAs, amount, status, bridge node and hops; risk tier and score
 * may be null.
 */
package com.demo.upimesh

data class SettledTx(
    val senderVpa: String,
    val receiverVpa: String,
    val amount: String,
    val status: String,
    val bridgeNodeId: String,
    val hopCount: Int,
    val riskTier: String?,
    val riskScore: Int?
)
