/*
 * Draws the sign-in screen on a full-screen Box. The header fades and slides in once, and below it
 * sit email and password fields, a notice about the required address domain, a sign-in button and
 * a footer. The screen keeps no field text of its own: each field reads its value from
 * AppViewModel and sends every edit back through the view model's update functions, so the fields
 * redraw only if those properties are Compose state. The button only calls attemptSignIn, and
 * while showDomainDialog reads true a scrim dialog is drawn over the form in the same Box.
 */
package com.demo.upimesh.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.demo.upimesh.AppViewModel
import com.demo.upimesh.theme.AppIcons
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

/**
 * Children of a Box draw in order, so the dialog placed after the form Column covers the whole
 * form.
 */
@Composable
fun LoginScreen(viewModel: AppViewModel) {
    // The Animatable starts at 0 and is remembered, so its progress survives recomposition.
    // LaunchedEffect(Unit) runs once each time the screen enters composition and animates the
    // value to 1 over 500 ms, so leaving and re-entering the screen replays the fade.
    val headerVisible = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        headerVisible.animateTo(1f, tween(500))
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PPColor.ground),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 26.dp)
                .padding(top = 34.dp, bottom = 26.dp),
        ) {
            // Wordmark, beta tag and sign-in hint
            Column(
                modifier = Modifier.graphicsLayer {
                    // These reads happen inside the graphicsLayer block, so each animation frame
                    // only changes layer properties. For example, at 0.5 the header is half
                    // transparent and shifted 5dp down, and at 1 it sits in place with full
                    // opacity.
                    alpha = headerVisible.value
                    translationY = 10.dp.toPx() * (1f - headerVisible.value)
                },
            ) {
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = "PayPulse",
                        style = PPType.screenTitle.copy(fontSize = 28.sp),
                        color = PPColor.text,
                    )
                    // The Row aligns children to their bottoms, so this 4dp bottom padding lifts
                    // the tag slightly above the wordmark's lower edge.
                    Box(modifier = Modifier.padding(bottom = 4.dp)) {
                        BetaTag()
                    }
                }
                Text(
                    text = "INSTITUTE SIGN-IN REQUIRED",
                    style = PPType.kickerWide,
                    color = PPColor.text55,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }

            // Credential block
            Column(modifier = Modifier.padding(top = 30.dp)) {
                FieldLabel(text = "Institute email")
                Spacer(Modifier.height(6.dp))
                // The field shows whatever viewModel.email holds, and each keystroke goes to
                // updateEmail. The Email keyboard type only changes the soft keyboard layout and
                // does not check the address.
                BorderedTextField(
                    value = viewModel.email,
                    onValueChange = viewModel::updateEmail,
                    placeholder = "name@institute.example",
                    height = 48.dp,
                    leadingIcon = AppIcons.mail,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
            }

            Column(modifier = Modifier.padding(top = 18.dp)) {
                FieldLabel(text = "Password")
                Spacer(Modifier.height(6.dp))
                // This follows the same read-from-view-model, write-through-update pattern as the
                // email field, but uses password and updatePassword.
                BorderedTextField(
                    value = viewModel.password,
                    onValueChange = viewModel::updatePassword,
                    placeholder = "••••••••",
                    height = 48.dp,
                    leadingIcon = AppIcons.lock,
                    isPassword = true,
                )
            }

            // Domain notice with accent bar
            Row(
                modifier = Modifier.padding(top = 18.dp).height(IntrinsicSize.Min),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The accent bar has a fixed width and fills the Row's height, which
                // IntrinsicSize.Min sets to the height of the notice text beside it.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(2.dp)
                        .padding(vertical = 1.dp)
                        .background(PPColor.accent),
                )
                // The notice is built with domainNoticeText, so its highlighted domain is styled
                // the same as the one in the dialog.
                Text(
                    text = domainNoticeText(
                        prefix = "Access is limited to ",
                        suffix = " accounts. Personal email addresses will be rejected.",
                    ),
                    style = PPType.body.copy(fontSize = 12.sp, lineHeight = 18.sp),
                    color = PPColor.text62,
                    modifier = Modifier.padding(start = 10.dp),
                )
            }

            // onClick is a method reference with no result, so the screen learns the outcome of a
            // sign-in only through view model state such as showDomainDialog.
            Box(modifier = Modifier.padding(top = 20.dp)) {
                PrimaryButton(
                    text = "SIGN IN",
                    height = 50.dp,
                    onClick = viewModel::attemptSignIn,
                )
            }

            // The weighted Spacer takes all height left in the Column and pushes the footer to the
            // bottom. If the content above already fills the screen, the Spacer shrinks to zero.
            Spacer(Modifier.weight(1f))

            // Footer row: forgot password (left), build info (right, muted)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // With SpaceBetween, this text sits at the left edge and the build text at the
                // right, whatever their widths.
                Text(
                    text = "Forgot password",
                    style = PPType.body.copy(fontSize = 12.sp),
                    color = PPColor.accent700,
                )
                Text(
                    text = "Build 0.9.4 · BLE 5.3",
                    style = PPType.body.copy(fontSize = 12.sp),
                    color = PPColor.text45,
                )
            }

            // Security footer with divider and shield-check
            Column(modifier = Modifier.fillMaxWidth().padding(top = 22.dp)) {
                // A full-width Box that is 1dp tall with a background acts as the divider line
                // above the security note.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(PPColor.divider),
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.padding(top = 14.dp),
                ) {
                    // A null contentDescription marks the icon as decorative, since the text
                    // beside it carries the meaning.
                    Icon(
                        imageVector = AppIcons.shieldCheck,
                        contentDescription = null,
                        tint = PPColor.text55,
                        modifier = Modifier.width(15.dp),
                    )
                    Text(
                        text = "Packets are hybrid-encrypted on-device (RSA-OAEP + AES-256-GCM).",
                        style = PPType.body.copy(fontSize = 11.sp),
                        color = PPColor.text45,
                    )
                }
            }
        }

        // Cancel passes false and the primary action passes true to dismissDomainDialog. The same
        // call handles both choices, with the flag telling them apart.
        if (viewModel.showDomainDialog) {
            DomainDialog(
                badEmail = viewModel.badEmail,
                onCancel = { viewModel.dismissDomainDialog(false) },
                onUseInstituteEmail = { viewModel.dismissDomainDialog(true) },
            )
        }
    }
}

/**
 * Modifier order matters here: background and border come before padding, so both cover the padded
 * area and the border frames the text with a 4dp horizontal and 1dp vertical inset.
 */
@Composable
private fun BetaTag() {
    Box(
        modifier = Modifier
            .background(PPColor.ground)
            .border(1.dp, PPColor.divider)
            .padding(horizontal = 4.dp, vertical = 1.dp),
    ) {
        Text(text = "beta", style = PPType.tag, color = PPColor.text55)
    }
}

private fun domainNoticeText(prefix: String, suffix: String): AnnotatedString {
    return buildAnnotatedString {
        append(prefix)
        withStyle(SpanStyle(color = PPColor.accent800, fontWeight = FontWeight.Medium)) {
            append("@institute.example")
        }
        append(suffix)
    }
}

/**
 * The dialog is a composable overlay drawn inside the caller's Box, not a separate window, so it
 * covers only the area that Box fills.
 */
@Composable
private fun DomainDialog(
    badEmail: String,
    onCancel: () -> Unit,
    onUseInstituteEmail: () -> Unit,
) {
    // Background and pointerInput come before padding, so the scrim and its tap catcher fill the
    // whole screen while the padding insets only the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PPColor.scrim)
            // Taps on the scrim stop here, so the form beneath takes no input while the dialog shows.
            .pointerInput(Unit) { detectTapGestures() }
            .padding(26.dp),
        contentAlignment = Alignment.Center,
    ) {
        // fillMaxWidth works inside the 26dp padding, so the card spans the screen width minus
        // 52dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(PPColor.ground)
                .padding(horizontal = 22.dp, vertical = 20.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Icon(
                    imageVector = AppIcons.triangleAlert,
                    contentDescription = null,
                    tint = PPColor.warning,
                    modifier = Modifier.width(20.dp),
                )
                Text(
                    text = "Institute account required",
                    style = PPType.sectionTitle.copy(fontSize = 21.sp),
                    color = PPColor.text,
                )
            }
            val bodyText = if (badEmail.isNotEmpty()) {
                "“$badEmail” is not an institute address."
            } else {
                "Enter your institute email address to sign in."
            }
            Text(
                text = bodyText,
                style = PPType.body.copy(fontSize = 13.sp, lineHeight = 19.sp),
                color = PPColor.text62,
                modifier = Modifier.padding(top = 14.dp),
            )
            Text(
                text = domainNoticeText(
                    prefix = "Sign in with your ",
                    suffix = " address to continue.",
                ),
                style = PPType.body.copy(fontSize = 13.sp, lineHeight = 19.sp),
                color = PPColor.text62,
                modifier = Modifier.padding(top = 8.dp),
            )
            Row(
                modifier = Modifier.padding(top = 20.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Both buttons use weight 1f, so they split the row's width equally after the 10dp
                // gap.
                Box(modifier = Modifier.weight(1f)) {
                    SecondaryButton(
                        text = "Cancel",
                        height = 44.dp,
                        onClick = onCancel,
                    )
                }
                Box(modifier = Modifier.weight(1f)) {
                    PrimaryButton(
                        text = "Use institute email",
                        height = 44.dp,
                        onClick = onUseInstituteEmail,
                    )
                }
            }
        }
    }
}
