/*
 * Shows a timed splash in which a centered title block fades and rises into place while a thin bar
 * near the bottom fills from left to right, then calls onFinished. One LaunchedEffect starts both
 * animations in child coroutines and waits out a fixed hold. The hold of 1750 ms outlasts both
 * animations (800 and 1600 ms), so the bar is full before the callback runs.
 */
package com.demo.upimesh.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** How long the splash is held before finishing (1.75s). */
private const val SPLASH_DURATION_MS = 1750L
private const val ENTRANCE_DURATION_MS = 800
private const val PROGRESS_DURATION_MS = 1600

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // Goes from 0 to 1; remember keeps the animated value across recompositions so the animation
    // is not reset.
    val entrance = remember { Animatable(0f) }
    val progress = remember { Animatable(0f) }

    // The Unit key makes this run once when the screen enters composition; leaving composition
    // cancels it, and then onFinished is never called.
    LaunchedEffect(Unit) {
        // Run entrance + progress together, then finish after the hold.
        launch { entrance.animateTo(1f, tween(ENTRANCE_DURATION_MS, easing = FastOutSlowInEasing)) }
        launch { progress.animateTo(1f, tween(PROGRESS_DURATION_MS, easing = LinearEasing)) }
        // The launch calls return at once, so this delay runs alongside both animations and counts
        // from the start of the effect.
        delay(SPLASH_DURATION_MS)
        onFinished()
    }

    // Padding comes before border, so the frame line sits 18dp inside the screen edges.
    Box(Modifier.fillMaxSize().background(PPColor.ground).padding(18.dp).border(1.dp, PPColor.divider)) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .graphicsLayer {
                    alpha = entrance.value
                    // Slides up into place, e.g. entrance 0 gives a 12dp downward offset, 0.5
                    // gives 6dp and 1 gives none.
                    translationY = (1f - entrance.value) * 12.dp.toPx()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "PayPulse",
                    color = PPColor.text,
                    style = PPType.screenTitle.copy(fontSize = 38.sp),
                )
                // Beta tag
                Box(
                    Modifier
                        .padding(bottom = 5.dp)
                        .border(1.dp, PPColor.divider)
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                ) {
                    Text("BETA", color = PPColor.text62, style = PPType.tag)
                }
            }
            Text(
                "UPI OVER BLE MESH",
                modifier = Modifier.padding(top = 20.dp),
                color = PPColor.text52,
                style = PPType.kickerWide,
            )
        }

        // Hairline progress near the bottom.
        Box(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp)
                .width(150.dp).height(1.dp).background(PPColor.neutral300),
        ) {
            // The fill starts at the track's left edge and grows linearly, e.g. at 800 ms progress
            // is 0.5, giving 75dp of the 150dp track.
            Box(
                modifier = Modifier.height(1.dp).width(150.dp * progress.value).background(PPColor.accent),
            )
        }
    }
}
