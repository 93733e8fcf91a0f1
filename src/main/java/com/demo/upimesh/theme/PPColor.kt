package com.demo.upimesh.theme

import androidx.compose.ui.graphics.Color

/**
 * App palette: light neutral surfaces, near-black ink with alpha steps, a slate-blue accent
 * scale, grey structural tones, an amber warning and a dark chrome tone for scrims.
 */
object PPColor {
    // Surfaces.
    val ground = Color(0xFFF2F2F3)
    val surface = Color(0xFFFBFBFC)

    // Ink and its translucent steps.
    val text = Color(0xFF1D1F20)
    /**
     * The suffix is the alpha as a percentage of text: text62 is 62% opaque.
     */
    val text62 = text.copy(alpha = 0.62f)
    val text55 = text.copy(alpha = 0.55f)
    val text52 = text.copy(alpha = 0.52f)
    val text48 = text.copy(alpha = 0.48f)
    val text45 = text.copy(alpha = 0.45f)

    // Accent scale.
    val accent = Color(0xFF5980A6)
    /**
     * The numbers rank lightness, lighter below the plain Accent and darker above it; they follow
     * no fixed spacing.
     */
    val accent100 = Color(0xFFE7EDF3)
    val accent400 = Color(0xFF8CA8C4)
    val accent600 = Color(0xFF4B6E90)
    val accent700 = Color(0xFF3E5C79)
    val accent800 = Color(0xFF31485F)

    // Structural greys — dividers and neutrals.
    val divider = Color(0xFFDCDCDE)
    val neutral300 = Color(0xFFC6C6C9)
    val neutral400 = Color(0xFFABABAF)

    // Warning tone.
    val warning = Color(0xFFB45309)

    // Dark chrome and the scrims derived from it.
    val darkChrome = Color(0xFF1D2D3D)
    /**
     * Both scrims share the darkChrome hue and differ only in alpha, 0.55 against 0.5.
     */
    val scrim = darkChrome.copy(alpha = 0.55f)
    val scrimLight = darkChrome.copy(alpha = 0.5f)
}
