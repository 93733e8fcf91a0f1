package com.demo.upimesh.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.demo.upimesh.R
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType
import java.util.Locale

/**
 * Small shared UI pieces: section labels, eyebrow text, pills, tiny icons.
 * Kept in one file so the look stays consistent across screens.
 */

/** The recurring "● EYEBROW" label used above cards, matching `DEVICE ROLE` etc. */
@Composable
fun Eyebrow(text: String, color: Color = PPColor.accent500) {
    Text(
        text = text.uppercase(Locale.ROOT),
        color = color,
        style = PPType.footnoteBold
    )
}

/**
 * Compact section title matching `.ab-title` — used above For Merchant /
 * For Customer lists on HomeScreen.
 */
@Composable
fun HomeSectionTitle(text: String) {
    Text(
        text = text.uppercase(Locale.ROOT),
        color = PPColor.ink,
        fontSize = 12.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 2.2.sp,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp)
    )
}

/** Secondary logo size for in-page navigation headers (e.g. Transactions). */
@Composable
fun SecondaryBrandLogo() {
    Image(
        painter = painterResource(id = R.drawable.pleasepayit_logo_transparent),
        contentDescription = "PleasePayIt",
        contentScale = ContentScale.Fit,
        modifier = Modifier.height(26.dp)
    )
}

/** Circled back button used at the top of sub-screens. */
@Composable
fun BackCircleButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(PPColor.hairline)
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = PPColor.ink
        )
    }
}

/**
 * Secondary button with a flat tinted background and a thin divider border;
 * the optional icon and the upper-cased label use the dark accent colour.
 */
@Composable
fun SecondaryButton(
    text: String,
    icon: ImageVector? = null,
    height: Dp = 48.dp,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(PPColor.accent100)
            .border(1.dp, PPColor.divider)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without an icon the Row holds only the label, so no 9dp gap is added and the text
            // stays centred.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = PPColor.accent700,
                    modifier = Modifier.size(17.dp)
                )
            }
            Text(
                text = text.uppercase(Locale.ROOT),
                color = PPColor.accent700,
                style = PPType.buttonLabel
            )
        }
    }
}
