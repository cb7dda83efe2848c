/*
 * Value type holding a plan's text and accent color, compared by content.
 */
package com.cydalin.app.ui.home

import androidx.compose.ui.graphics.Color

internal data class HomePlan(
    val title: String,
    val description: String,
    val accent: Color
)
