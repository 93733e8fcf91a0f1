package com.demo.upimesh

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.demo.upimesh.ui.PayPulseApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole UI is Compose, rooted at mainContent with no extra activity wiring.
        setContent {
            mainContent()
        }
    }
}

val mainContent: @Composable () -> Unit = {
    val vm = viewModel<AppViewModel>()
    val requestPermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
    // Ask for the Bluetooth (or, before Android 12, location) permissions once the main app screen shows.
    LaunchedEffect(vm.screen) {
        if (vm.screen == AppScreen.APP) {
            // Android 12 (S) is where Bluetooth scan, connect and advertise became runtime
            // permissions.
            val permissions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                )
                else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            // Runs again each time the screen changes back to APP; the result callback is empty,
            // so a denial is not handled here.
            requestPermissions.launch(permissions)
        }
    }
    PayPulseApp(vm)
}
