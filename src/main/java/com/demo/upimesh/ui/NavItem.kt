package com.demo.upimesh.ui

import androidx.compose.ui.graphics.vector.ImageVector

import com.demo.upimesh.AppTab

// Bottom navigation entry.
internal data class NavItem(val tab: AppTab, val label: String, val icon: ImageVector)
