package com.demo.upimesh.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.demo.upimesh.R

/**
 * Barlow Condensed for display text, Barlow for body, labels and captions.
 * Each weight is its own bundled font resource.
 */
val BarlowCondensed = FontFamily(
    Font(R.font.barlowcondensed_regular, FontWeight.Normal),
    Font(R.font.barlowcondensed_medium, FontWeight.Medium),
    Font(R.font.barlowcondensed_semibold, FontWeight.SemiBold),
)

/**
 * Only Barlow ships a Bold file; a Bold request on BarlowCondensed is matched to the nearest
 * weight it bundles.
 */
val Barlow = FontFamily(
    Font(R.font.barlow_regular, FontWeight.Normal),
    Font(R.font.barlow_medium, FontWeight.Medium),
    Font(R.font.barlow_semibold, FontWeight.SemiBold),
    Font(R.font.barlow_bold, FontWeight.Bold),
)
