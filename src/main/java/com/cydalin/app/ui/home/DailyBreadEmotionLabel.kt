/*
 * Renders one emotion as a small padded text label. When selected it is indigo and bold, and
 * otherwise it is translucent white at medium weight, so the selected option stands out among its
 * siblings.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cydalin.app.ui.theme.indigo600

@Composable
internal fun DailyBreadEmotionLabel(
    emotion: String,
    selected: Boolean
) {
    Text(
        text = emotion,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = if (selected) indigo600 else Color.White.copy(alpha = 0.86f),
        fontSize = 12.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
    )
}
