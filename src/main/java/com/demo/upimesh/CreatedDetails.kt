/*
 * Immutable holder for two labels, an amount string and an integer ttl.
 */
package com.demo.upimesh

data class CreatedDetails(
    val fromLabel: String,
    val toLabel: String,
    val amount: String,
    val ttl: Int
)
