package com.demo.upimesh.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

/**
 * Holds shared composable lambdas for the gossip tab; the private constructor keeps it from being
 * instantiated.
 */
class ComposableSingletonsGossipTab private constructor() {
    companion object {
        // Card content shown once a packet has reached a bridge node
        internal val bridgeReachedContent: @Composable ColumnScope.() -> Unit = {
            val text = "\u2713 Packet reached a bridge node"
            val style = PPType.sectionTitle.copy(fontSize = 15.sp)
            val color = PPColor.accent700
            Text(text, color = color, style = style)
        }
    }
}
