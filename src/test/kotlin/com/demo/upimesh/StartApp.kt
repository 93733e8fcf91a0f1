package com.demo.upimesh

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README), not part of the test run: brings up the payments backend stand-in,
 * starts MainActivity in Robolectric pointed at it and prints its screen once it reaches login.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Order 0 sets the backend URL property before MainActivity launches.
     */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println("Payments backend stand-in: ${backend.backend.url}")
        rule.reachLogin()
        println(rule.onRoot().printToString())
    }
}
