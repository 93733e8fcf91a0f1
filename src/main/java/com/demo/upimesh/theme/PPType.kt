/*
 * Defines the app's shared Compose text styles as fixed TextStyle values in one object, built on
 * the Barlow and Barlow Condensed families declared alongside. Screens can use these styles
 * directly. The theme also maps several of them into the Material typography, so changing one here
 * changes both uses.
 */
package com.demo.upimesh.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Each size is in sp, so it scales with the user's font-size setting, and each weight used here
 * has a matching bundled font resource in its family.
 */
object PPType {
    // ── Barlow Condensed: display / identity ──────────────────────

    /** Loader ₹ numeral. */
    val loaderRupee = TextStyle(fontSize = 76.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val loaderSymbol = TextStyle(fontSize = 27.sp, fontWeight = FontWeight.Normal, fontFamily = BarlowCondensed)
    val screenTitle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val sectionTitle = TextStyle(fontSize = 19.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val numeralLarge = TextStyle(fontSize = 44.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val numeralBalance = TextStyle(fontSize = 38.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val numeralBridge = TextStyle(fontSize = 36.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val rowTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)
    val amountInput = TextStyle(fontSize = 19.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed)

    // ── Barlow: body / labels / captions ──────────────────────────

    val body = TextStyle(fontSize = 12.5.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, lineHeight = 18.sp)
    val inputText = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow)
    val selectText = TextStyle(fontSize = 14.5.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow)
    /**
     * Letter spacing in em follows the font size: 0.14.em at 10 sp gives about 1.4 sp between
     * glyphs. This style also serves as Material labelSmall.
     */
    val fieldLabel = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, letterSpacing = 0.14.em)
    val kicker = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, letterSpacing = 0.14.em)
    val kickerWide = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, letterSpacing = 0.16.em)
    /**
     * This style uses the condensed family despite its section, and the centred alignment only
     * shows when the Text is wider than its content.
     */
    val buttonLabel = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed, letterSpacing = 0.06.em, textAlign = TextAlign.Center)
    val navLabel = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, fontFamily = BarlowCondensed, letterSpacing = 0.06.em, textAlign = TextAlign.Center)
    val tag = TextStyle(fontSize = 9.5.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, letterSpacing = 0.1.em)
    val pinInput = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = Barlow, letterSpacing = 0.2.em)
}
