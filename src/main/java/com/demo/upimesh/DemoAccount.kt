/*
 * Demo account record holding a VPA, a holder name and a string balance.
 */
package com.demo.upimesh

data class DemoAccount(
    val vpa: String,
    val holderName: String,
    val balance: String
)
