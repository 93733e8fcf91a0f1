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
    /**
     * Each name follows the glyph it replaces, not the Material icon behind it, so screens keep
     * their names if the mapping changes; Mail maps to Email, not Mail.
     */
    val Mail: ImageVector = Icons.Outlined.Email
    val Lock: ImageVector = Icons.Outlined.Lock
    val ShieldCheck: ImageVector = Icons.Outlined.VerifiedUser
    val Shield: ImageVector = Icons.Outlined.Shield
    val TriangleAlert: ImageVector = Icons.Outlined.WarningAmber
    /**
     * AutoMirrored icons flip under right-to-left layout, so the arrow still points out of the
     * screen; the other icons here stay fixed.
     */
    val LogOut: ImageVector = Icons.AutoMirrored.Outlined.Logout
    val CreditCard: ImageVector = Icons.Outlined.CreditCard
    /**
     * No radio glyph is used; the antenna icon takes its place, and call sites refer to it as
     * Radio.
     */
    val Radio: ImageVector = Icons.Outlined.SettingsInputAntenna
    val Search: ImageVector = Icons.Outlined.Search
    /**
     * Science is the flask glyph; the name keeps the conical-flask wording.
     */
    val FlaskConical: ImageVector = Icons.Outlined.Science
    val Zap: ImageVector = Icons.Outlined.Bolt
    val Send: ImageVector = Icons.AutoMirrored.Outlined.Send
    val UploadCloud: ImageVector = Icons.Outlined.CloudUpload
    /**
     * RestartAlt is a counter-clockwise arrow, matching the RotateCcw name.
     */
    val RotateCcw: ImageVector = Icons.Outlined.RestartAlt
    val FileText: ImageVector = Icons.AutoMirrored.Outlined.Article
    /**
     * The 2 in Share2 is part of the replaced glyph's name and matches no second share icon here.
     */
    val Share2: ImageVector = Icons.Outlined.Share
    val ChevronDown: ImageVector = Icons.Outlined.KeyboardArrowDown
    val CircleCheck: ImageVector = Icons.Outlined.CheckCircle
}
