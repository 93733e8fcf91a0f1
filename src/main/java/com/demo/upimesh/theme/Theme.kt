/*
 * Applies the app's fixed light colours and Barlow-based type to Material 3 components through one
 * composable wrapper, so any content inside reads them via MaterialTheme.
 */
package com.demo.upimesh.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Roles not set here keep the lightColorScheme defaults, and no dark scheme is supplied.
 */
private val ppColorScheme = lightColorScheme(
    primary = PPColor.accent,
    onPrimary = PPColor.surface,
    secondary = PPColor.accent700,
    onSecondary = PPColor.surface,
    background = PPColor.ground,
    onBackground = PPColor.text,
    surface = PPColor.surface,
    onSurface = PPColor.text,
    error = PPColor.warning,
    onError = PPColor.surface,
    outline = PPColor.divider,
)

/**
 * Slots not listed keep the Material defaults rather than Barlow, and bodyLarge sets no weight, so
 * it renders at normal weight.
 */
private val ppTypography = Typography(
    titleLarge = PPType.screenTitle,
    titleMedium = PPType.sectionTitle,
    bodyLarge = TextStyle(fontSize = 15.sp, fontFamily = Barlow),
    bodyMedium = PPType.body,
    labelSmall = PPType.fieldLabel,
)

/**
 * PayPulse theme — Barlow + Barlow Condensed type and a fixed light colour scheme.
 */
@Composable
fun PayPulseTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ppColorScheme,
        typography = ppTypography,
        content = content,
    )
}
