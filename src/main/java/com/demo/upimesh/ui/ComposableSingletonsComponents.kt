package com.demo.upimesh.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor

/**
 * The private constructor keeps this a holder for shared composable lambdas; it is never
 * instantiated.
 */
class ComposableSingletonsComponents private constructor() {
    companion object {
        // Icon content of the sign-out button
        internal val signOutIcon: @Composable () -> Unit = {
            Icon(AppIcons.logOut, contentDescription = "Sign out", tint = PPColor.text)
        }
    }
}
