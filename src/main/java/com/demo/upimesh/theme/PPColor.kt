package com.demo.upimesh.theme

import androidx.compose.ui.graphics.Color

/**
 * App palette: light neutral surfaces, near-black ink with alpha steps, a slate-blue accent
 * scale, grey structural tones, an amber warning and a dark chrome tone for scrims.
 */
object PPColor {
    // Surfaces.
    val Ground = Color(0xFFF2F2F3)
    val Surface = Color(0xFFFBFBFC)

    // Ink and its translucent steps.
    val Text = Color(0xFF1D1F20)
    /**
     * The suffix is the alpha as a percentage of Text: Text62 is 62% opaque.
     */
    val Text62 = Text.copy(alpha = 0.62f)
    val Text55 = Text.copy(alpha = 0.55f)
    val Text52 = Text.copy(alpha = 0.52f)
    val Text48 = Text.copy(alpha = 0.48f)
    val Text45 = Text.copy(alpha = 0.45f)

    // Accent scale.
    val Accent = Color(0xFF5980A6)
    /**
     * The numbers rank lightness, lighter below the plain Accent and darker above it; they follow
     * no fixed spacing.
     */
    val Accent100 = Color(0xFFE7EDF3)
    val Accent400 = Color(0xFF8CA8C4)
    val Accent600 = Color(0xFF4B6E90)
    val Accent700 = Color(0xFF3E5C79)
    val Accent800 = Color(0xFF31485F)

    // Structural greys — dividers and neutrals.
    val Divider = Color(0xFFDCDCDE)
    val Neutral300 = Color(0xFFC6C6C9)
    val Neutral400 = Color(0xFFABABAF)

    // Warning tone.
    val Warning = Color(0xFFB45309)

    // Dark chrome and the scrims derived from it.
    val DarkChrome = Color(0xFF1D2D3D)
    /**
     * Both scrims share the DarkChrome hue and differ only in alpha, 0.55 against 0.5.
     */
    val Scrim = DarkChrome.copy(alpha = 0.55f)
    val ScrimLight = DarkChrome.copy(alpha = 0.5f)
}
