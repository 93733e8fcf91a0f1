package com.demo.upimesh

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole UI is Compose, rooted at mainContent with no extra activity wiring.
        setContent {
            mainContent()
        }
    }
}
