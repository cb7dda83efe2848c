package com.cydalin.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Both spellings are used by the screens.
val indigo600 = Color(0xFF4F46E5)
@get:JvmName("getIndigo600Alias")
val Indigo600 = indigo600
val slate900 = Color(0xFF0F172A)
@get:JvmName("getSlate900Alias")
val Slate900 = slate900
val slate800 = Color(0xFF1E293B)
val slate700 = Color(0xFF334155)

private val CydaLinColors = lightColorScheme(
    primary = indigo600,
    onPrimary = Color.White,
    secondary = slate700,
    surface = Color.White,
    onSurface = slate900,
    background = Color(0xFFF8FAFC),
    onBackground = slate900,
)

@Composable
fun CydaLinTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = CydaLinColors, content = content)
}
