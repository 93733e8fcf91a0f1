package com.demo.upimesh.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 1dp frame in the divider tone with a small cross tick on each of the four corners. */
fun Modifier.blueprintFrame(
    borderColor: Color = PPColor.divider,
    markColor: Color = PPColor.accent,
): Modifier = this
    .border(1.dp, borderColor)
    .drawWithContent {
        // Content is drawn first, so the marks land on top of it and are never hidden by a filled
        // background.
        drawContent()
        // corner registration marks, centred on each corner.
        val arm = 3.5.dp.toPx()
        // Each mark spans 2 × 3.5dp = 7dp and is centred on the corner, so half of every arm sits
        // outside the bounds; this needs no clipping, and a clipping parent cuts it off.
        val sw = 1.dp.toPx()
        listOf(
            Offset(0f, 0f),
            Offset(size.width, 0f),
            Offset(0f, size.height),
            Offset(size.width, size.height),
        ).forEach { c ->
            drawLine(
                markColor,
                Offset(c.x - arm, c.y),
                Offset(c.x + arm, c.y),
                strokeWidth = sw,
            )
            // The vertical arm crosses the horizontal one at the corner point, forming a plus
            // sign.
            drawLine(
                markColor,
                Offset(c.x, c.y - arm),
                Offset(c.x, c.y + arm),
                strokeWidth = sw,
            )
        }
    }

/**
 * A dashed border drawn over the content.
 */
fun Modifier.dashedBorder(
    color: Color = PPColor.divider,
    width: Dp = 1.dp,
    dashLength: Dp = 4.dp,
    gapLength: Dp = 3.dp,
): Modifier = drawWithContent {
    // Drawn after the content, so the dashes stay visible over any fill.
    drawContent()
    // The stroke is centred on the rectangle's edge, so half of its width falls outside the
    // bounds. Dash 4dp plus gap 3dp gives a 7dp period that starts at phase 0 at the top-left
    // corner.
    drawRect(
        color = color,
        style = Stroke(
            width = width.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f),
        ),
    )
}

/** A hairline rule in the divider tone. */
val hairline = BorderStroke(1.dp, PPColor.divider)

/**
 * Corner ticks like [blueprintFrame], but only the TOP corners are marked and no border is drawn.
 */
fun Modifier.blueprintTopCorners(markColor: Color = PPColor.accent): Modifier = this
    .drawWithContent {
        drawContent()
        val arm = 3.5.dp.toPx()
        val sw = 1.dp.toPx()
        // Only the two offsets at y = 0 are marked; the upward arms reach 3.5dp above the top
        // edge.
        listOf(Offset(0f, 0f), Offset(size.width, 0f)).forEach { c ->
            drawLine(
                markColor,
                Offset(c.x - arm, c.y),
                Offset(c.x + arm, c.y),
                strokeWidth = sw,
            )
            drawLine(
                markColor,
                Offset(c.x, c.y - arm),
                Offset(c.x, c.y + arm),
                strokeWidth = sw,
            )
        }
    }
