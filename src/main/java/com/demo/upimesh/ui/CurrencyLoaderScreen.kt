package com.demo.upimesh.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import kotlinx.coroutines.delay

/**
 * The startup "currency" loader.
 *
 * A single linear timeline (0..1 over [TIMELINE_MS]) drives two phases:
 *  - 0.68..1   the rotating orbit of world currency glyphs fades out and shrinks
 *  - 0.66..1   the rupee resolves in at the orbit center
 * A separate progress animation fills the hairline bar, and [onFinished] is
 * called once [LOADER_DURATION_MS] has passed.
 */
private const val LOADER_DURATION_MS = 3250      // 3200ms timeline + 50ms hold before exit

// Currency glyphs placed around the orbit, clockwise from the top.
private val SYMBOLS = listOf("¥", "$", "€", "£", "₽", "د.إ")
internal val ACCENT_400 = Color(0xFF94BCE3)      // accent.400

/**
 * Must stay no larger than LOADER_DURATION_MS, or the loader exits before the rupee and bar
 * finish.
 */
private const val TIMELINE_MS = 3200

@Composable
fun CurrencyLoaderScreen(onFinished: () -> Unit) {
    // Master clock (0..1) — drives the orbit -> rupee sequence.
    val timeline = remember { Animatable(0f) }
    // Caption fade-in, delayed 300ms so it eases in after the orbit starts.
    val captionAlpha = remember { Animatable(0f) }
    // Progress for the hairline bar, running alongside the timeline.
    val progress = remember { Animatable(0f) }

    // Run the loader timeline (0 -> 1) linearly over TIMELINE_MS.
    LaunchedEffect(Unit) {
        // Each LaunchedEffect(Unit) starts once on entering composition and is not restarted by
        // recomposition. The four effects run concurrently in separate coroutines.
        timeline.animateTo(1f, tween(TIMELINE_MS, easing = LinearEasing))
    }
    LaunchedEffect(Unit) {
        delay(300)
        // Starts 300ms in and reaches full opacity at 1300ms, well before exit.
        captionAlpha.animateTo(1f, tween(1000))
    }
    LaunchedEffect(Unit) {
        // Drive the bar progress to full, linearly, over the same duration as the timeline.
        progress.animateTo(1f, tween(TIMELINE_MS, easing = LinearEasing))
    }
    LaunchedEffect(Unit) {
        // Wait the full loader duration, then exit the loader.
        delay(LOADER_DURATION_MS.toLong())
        // Fires from its own delay, not from the end of any animation. The 50ms after the 3200ms
        // timeline lets the final frame show. If the screen leaves composition first, this
        // coroutine is cancelled and onFinished is never called.
        onFinished()
    }

    // Read during composition, so the whole screen recomposes on every frame of the timeline.
    val t = timeline.value

    // phaseA local (orbit visible 0..0.68): where this fades/shrinks, 0.68..1
    val phaseAStart = 0.68f
    // Orbit fades only in the last 32% of the timeline. For example, t = 0.84 gives phaseA = 0.16
    // / 0.32 = 0.5, so alpha is 0.5 and scale is 1 - 0.375 = 0.625. Before t = 0.68 the clamp
    // holds phaseA at 0.
    val phaseA = ((t - phaseAStart) / (1f - phaseAStart)).coerceIn(0f, 1f)

    // Orbit fades and shrinks as phaseA grows
    val orbitAlpha = 1f - phaseA
    val orbitScale = 1f - 0.75f * phaseA

    // phaseB: rupee resolves in over the final 34%
    val phaseBStart = 0.66f
    // Starts at 0.66, slightly before phaseA's 0.68, so the rupee begins appearing while the orbit
    // is still fully visible. For example, t = 0.83 gives phaseBRaw = 0.17 / 0.34 = 0.5, which is
    // then eased.
    val phaseBRaw = ((t - phaseBStart) / (1f - phaseBStart)).coerceIn(0f, 1f)
    // cubic-bezier(.2,.8,.2,1) eased
    val phaseB = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f).transform(phaseBRaw)

    // Rupee reveal: opacity 0 -> 1, scale 0.35 -> 1.0
    val rupeeAlpha = phaseB
    val rupeeScale = 0.35f + 0.65f * phaseB

    // Continuous 850ms pulse on the inner ring: scale 0.94<->1.10, alpha 0.45<->1
    val infinite = rememberInfiniteTransition(label = "loader")
    val pulse = infinite.animateFloat(
        initialValue = 0.94f, targetValue = 1.10f,
        animationSpec = infiniteRepeatable(tween(850, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "pulseScale",
    )
    val pulseAlpha = infinite.animateFloat(
        initialValue = 0.45f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(850, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "pulseAlpha",
    )

    // Orbit rotation 0 -> 360deg, 4600ms/rev, linear
    val orbitRot = infinite.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(4600, easing = LinearEasing), RepeatMode.Restart),
        label = "orbitRotation",
    )

    Box(Modifier.fillMaxSize().background(PPColor.darkChrome).padding(18.dp)) {

        Box(Modifier.align(Alignment.Center).size(230.dp), contentAlignment = Alignment.Center) {

            // Pulsing inner ring
            Box(
                Modifier
                    .size(132.dp)
                    .graphicsLayer {
                        // Infinite values are read inside the graphicsLayer lambda, so the pulse
                        // updates the layer without recomposing.
                        scaleX = pulse.value; scaleY = pulse.value
                        alpha = pulseAlpha.value
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Canvas(Modifier.fillMaxSize()) {
                    drawCircle(
                        color = ACCENT_400,
                        style = Stroke(width = 1.dp.toPx()),
                    )
                }
            }
            // Faint dashed outer ring
            Canvas(Modifier.size(186.dp)) {
                drawCircle(
                    color = Color(0x24F2F2F3),
                    style = Stroke(
                        width = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                    ),
                )
            }

            // Orbiting currency glyphs — 6 symbols staggered 60deg apart,
            // orbit radius 93dp, rotating with the shrink/fade tied to phaseA.
            Box(
                Modifier
                    .size(186.dp) // 93*2
                    .graphicsLayer {
                        rotationZ = orbitRot.value
                        // These are plain floats captured from composition, so they change through
                        // the per-frame recomposition driven by timeline.
                        alpha = orbitAlpha
                        scaleX = orbitScale; scaleY = orbitScale
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                val density = LocalDensity.current
                // Converted with LocalDensity because this is a layout scope, not a DrawScope.
                // 93dp is half the 186dp box, putting glyph centers on its edge.
                val r = with(density) { 93.dp.toPx() }
                for (i in SYMBOLS.indices) {
                    // 60° steps over six symbols make one full circle. If SYMBOLS changes length,
                    // this spacing no longer matches.
                    val angle = Math.toRadians(i * 60.0)
                    val dx = (r * kotlin.math.sin(angle)).toFloat()
                    // Negated cosine because screen y grows downward. i = 0 sits at (0, -r),
                    // straight up. i = 1 sits at (0.866r, -0.5r), so the order runs clockwise.
                    val dy = (-r * kotlin.math.cos(angle)).toFloat()
                    Text(
                        text = SYMBOLS[i],
                        style = PPType.loaderSymbol,
                        color = if (i == 0) PPColor.text else Color(0xD9F2F2F3),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .graphicsLayer {
                                translationX = dx
                                translationY = dy
                                // Parent Box spins by orbitRot. Applying the opposite angle here
                                // keeps each glyph upright while its position still travels around
                                // the circle.
                                rotationZ = -orbitRot.value       // cancel spin
                            },
                    )
                }
            }

            // Center rupee — resolves in over the tail of the timeline
            Text(
                text = "₹",
                style = PPType.loaderRupee,
                color = ACCENT_400,
                modifier = Modifier.graphicsLayer {
                    alpha = rupeeAlpha
                    scaleX = rupeeScale
                    scaleY = rupeeScale
                },
            )
        }

        // Caption — fades in after a 300ms delay, 82dp above the bottom
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 82.dp)
                .graphicsLayer { alpha = captionAlpha.value },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "SETTLING ON INDIAN RUPEE",
                style = PPType.kickerWide,
                color = Color(0x99F2F2F3),
            )
            // 180x1 hairline bar; the accent fill grows with progress.
            Box(
                Modifier
                    .padding(top = 12.dp)
                    .width(180.dp)
                    .height(1.dp)
                    .background(Color(0x33F2F2F3)),
            ) {
                Box(
                    Modifier
                        .height(1.dp)
                        .width(180.dp * progress.value)
                        .background(ACCENT_400),
                )
            }
        }
    }
}
