/*
 * Names five tabs; declaration order sets each constant's ordinal and the order values() returns.
 */
package com.demo.upimesh

enum class AppTab {
    PAYMENT,
    RADAR,
    GOSSIP,
    BRIDGE,
    LEDGER,
}
