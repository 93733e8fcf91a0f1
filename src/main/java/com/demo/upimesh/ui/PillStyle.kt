/*
 * Names four visual variants for drawing a pill.
 */
package com.demo.upimesh.ui

enum class PillStyle { ACCENT_TINT, OUTLINE, NEUTRAL, WARNING_TINT }
