/*
 * Names four top-level screens; their declaration order sets each constant's ordinal and values()
 * order.
 */
package com.demo.upimesh

enum class AppScreen {
    SPLASH,
    LOADER,
    LOGIN,
    APP,
}
