/*
 * Shows a modal bottom sheet that confirms either a newly created packet or a settled payment,
 * laid over a full-screen scrim. Both public composables pass a title, kicker, button label,
 * callbacks and a slot of detail rows to one private scaffold. The scaffold fades in the scrim and
 * slides the sheet up once it enters composition. Each detail row pairs an uppercased label with a
 * value above a hairline. The sheet keeps no visibility state of its own, so hiding it after the
 * button or a scrim tap is up to the caller.
 */
package com.demo.upimesh.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.demo.upimesh.CreatedDetails
import com.demo.upimesh.SettledDetails
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import com.demo.upimesh.theme.blueprintTopCorners

/**
 * Bottom confirmation sheet, slides up with blueprint top corners and a
 * scrim that fades in. Two variants: packet-created (step 1) and
 * settled (step 4).
 */
@Composable
fun CreatedConfirmationSheet(
    details: CreatedDetails,
    onContinueToGossip: () -> Unit,
) {
    // The scrim tap and the button both call onContinueToGossip, so dismissing the sheet also
    // moves the flow forward.
    ConfirmationSheetScaffold(
        title = "Packet created",
        kicker = "Encrypted on-device · step 1 of 4",
        ctaText = "CONTINUE TO GOSSIP",
        onCta = onContinueToGossip,
        onDismiss = onContinueToGossip,
    ) {
        DetailRow("From", details.fromLabel)
        DetailRow("To", details.toLabel)
        // The amount is placed after the rupee sign exactly as it comes, with no number
        // formatting.
        DetailRow("Amount", "₹${details.amount}")
        // The cipher label is fixed text and is not read from details.
        DetailRow("Cipher", "RSA-OAEP + AES-256-GCM")
        DetailRow("TTL", "${details.ttl} hops")
    }
}

@Composable
fun SettledConfirmationSheet(
    details: SettledDetails,
    onViewLedger: () -> Unit,
) {
    // As in the created variant, a scrim tap and the button both call onViewLedger.
    ConfirmationSheetScaffold(
        title = "Payment settled",
        kicker = "Backend ledger · step 4 of 4",
        ctaText = "VIEW LEDGER",
        onCta = onViewLedger,
        onDismiss = onViewLedger,
    ) {
        DetailRow("Route", details.route)
        DetailRow("Amount", "₹${details.amount}")
        DetailRow("Hops", details.hops.toString())
        DetailRow("Bridge node", details.bridgeNode)
        // A null riskTier shows as an em dash, so the row is never blank.
        DetailRow("Risk tier", details.riskTier ?: "—")
    }
}

@Composable
private fun ConfirmationSheetScaffold(
    title: String,
    kicker: String,
    ctaText: String,
    onCta: () -> Unit,
    onDismiss: () -> Unit,
    rows: @Composable () -> Unit,
) {
    // Starting at 1 offsets the sheet by its full height on the first frame, so it begins just
    // below the screen edge.
    val slideY = remember { Animatable(1f) }   // 0 = resting, 1 = fully below edge
    val scrimAlpha = remember { Animatable(0f) }

    // Two effects keyed on Unit run once, side by side; animateTo suspends until it finishes, so
    // one effect with both calls would play them one after the other.
    LaunchedEffect(Unit) {
        // Parallel: scrim fades while the sheet slides up.
        scrimAlpha.animateTo(1f, tween(180))
    }
    // At 280 ms against the scrim's 180 ms, the scrim is fully shown before the sheet settles.
    LaunchedEffect(Unit) {
        slideY.animateTo(0f, tween(280, easing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)))
    }

    // The scrim colour's own alpha is scaled by the animation, e.g. a base alpha of 0.4 at
    // scrimAlpha 0.5 draws at 0.2.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PPColor.scrimLight.copy(alpha = PPColor.scrimLight.alpha * scrimAlpha.value))
            // A tap on the scrim outside the sheet dismisses it.
            .pointerInput(onDismiss) { detectTapGestures(onTap = { onDismiss() }) },
    ) {
        // slideY is read inside the graphicsLayer block, so only the layer is updated per frame.
        // size.height is the sheet's own height: at 0.5 the sheet sits half below its resting
        // place.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .graphicsLayer {
                    // translate toward 0 -> the sheet's natural position at the bottom.
                    translationY = slideY.value * size.height
                }
                // Taps on the sheet itself stop here and do not reach the scrim.
                .pointerInput(Unit) { detectTapGestures() }
                .background(PPColor.ground)
                .blueprintTopCorners()
                .padding(start = 18.dp, top = 22.dp, end = 18.dp, bottom = 24.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A 34dp bordered square centres an 18dp check icon; a null contentDescription
                // keeps the icon out of accessibility output.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .border(1.dp, PPColor.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = AppIcons.circleCheck,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = PPColor.accent700,
                    )
                }
                Column {
                    Text(
                        text = title,
                        color = PPColor.text,
                        style = PPType.sectionTitle.copy(fontSize = 21.sp),
                    )
                    Text(
                        text = kicker,
                        color = PPColor.text52,
                        style = PPType.tag.copy(fontSize = 11.sp),
                    )
                }
            }

            // The caller's rows are emitted inside this column, so each DetailRow stacks under the
            // header.
            Column(modifier = Modifier.padding(top = 16.dp)) {
                rows()
            }

            Box(modifier = Modifier.padding(top = 18.dp)) {
                PrimaryButton(text = ctaText, height = 48.dp, onClick = onCta)
            }
        }
    }
}

@Composable
private fun DetailRow(key: String, value: String) {
    // The hairline modifier comes before the padding, so it draws at the row's outer bottom edge,
    // below the 9dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .drawBottomHairline()
            .padding(vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Labels are uppercased here, so callers pass "From" and the screen shows "FROM".
        Text(
            text = key.uppercase(),
            color = PPColor.text55,
            style = PPType.fieldLabel.copy(fontSize = 10.5.sp),
        )
        // SpaceBetween pushes the value to the right edge, and Top alignment keeps the label level
        // with the value's first line if the value wraps.
        Text(
            text = value,
            color = PPColor.text,
            style = PPType.body.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
}

/** Draws a 1dp divider line along the bottom edge. */
private fun Modifier.drawBottomHairline(): Modifier {
    return drawWithContent {
        // Drawing the content first puts the line on top of it.
        drawContent()
        // The line is centred on y = size.height, so half its stroke falls below the bounds; 1dp
        // becomes 3px at density 3.
        drawLine(
            color = PPColor.divider,
            start = Offset(0f, size.height),
            end = Offset(size.width, size.height),
            strokeWidth = 1.dp.toPx(),
        )
    }
}
