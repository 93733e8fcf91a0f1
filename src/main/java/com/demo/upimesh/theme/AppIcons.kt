/*
 * Maps glyph-style names to Material outlined ImageVector constants in one object, so callers pick
 * an icon by name without importing Material icon packages themselves. Each property holds a fixed
 * reference, read once when the object first initializes, and nothing is built or cached beyond
 * that. Three entries, logOut, send and fileText, use the auto-mirrored variants, which flip
 * horizontally in right-to-left layouts.
 */
package com.demo.upimesh.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.SettingsInputAntenna
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Material icon references in one place, named after the glyphs they stand in for.
 */
object AppIcons {
    val mail: ImageVector = Icons.Outlined.Email
    val lock: ImageVector = Icons.Outlined.Lock
    val shieldCheck: ImageVector = Icons.Outlined.VerifiedUser
    val shield: ImageVector = Icons.Outlined.Shield
    val triangleAlert: ImageVector = Icons.Outlined.WarningAmber
    /**
     * Auto-mirrored, so in a right-to-left layout the glyph is flipped horizontally.
     */
    val logOut: ImageVector = Icons.AutoMirrored.Outlined.Logout
    val creditCard: ImageVector = Icons.Outlined.CreditCard
    /**
     * The radio name is served by the antenna glyph.
     */
    val radio: ImageVector = Icons.Outlined.SettingsInputAntenna
    val search: ImageVector = Icons.Outlined.Search
    /**
     * The flask name is served by the Science glyph.
     */
    val flaskConical: ImageVector = Icons.Outlined.Science
    val zap: ImageVector = Icons.Outlined.Bolt
    /**
     * Auto-mirrored like logOut, so it points the other way in right-to-left text.
     */
    val send: ImageVector = Icons.AutoMirrored.Outlined.Send
    val uploadCloud: ImageVector = Icons.Outlined.CloudUpload
    /**
     * Counter-clockwise rotation is shown with the RestartAlt arrow.
     */
    val rotateCcw: ImageVector = Icons.Outlined.RestartAlt
    val fileText: ImageVector = Icons.AutoMirrored.Outlined.Article
    val share2: ImageVector = Icons.Outlined.Share
    val chevronDown: ImageVector = Icons.Outlined.KeyboardArrowDown
    val circleCheck: ImageVector = Icons.Outlined.CheckCircle
}
