/*
 * Defines the app's palette as named colours and builds a dark Material 3 scheme from them.
 * CydaLinTheme applies that scheme through MaterialTheme and places the content on a full-size
 * Surface painted in the background colour.
 */
package com.cydalin.app.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

val indigo600 = Color(0xFF4F46E5)
val slate900 = Color(0xFF0F172A)
val slate800 = Color(0xFF1E293B)
val slate700 = Color(0xFF334155)
val slate500 = Color(0xFF64748B)
val slate300 = Color(0xFFCBD5E1)
val slate100 = Color(0xFFF1F5F9)
val green600 = Color(0xFF16A34A)
val red600 = Color(0xFFDC2626)

// The screens are drawn light on dark: cards, bars and dialogs in slate800 with light text.
private val CydaLinColors = darkColorScheme(
    primary = indigo600,
    onPrimary = Color.White,
    secondaryContainer = slate700,
    onSecondaryContainer = Color.White,
    background = slate900,
    onBackground = slate100,
    surface = slate800,
    onSurface = slate100,
    surfaceVariant = slate800,
    onSurfaceVariant = slate300,
    surfaceContainer = slate800,
    surfaceContainerHigh = slate800,
    surfaceContainerHighest = slate800,
    outline = slate500,
    outlineVariant = slate700,
    error = Color(0xFFF87171),
    onError = slate900,
)

@Composable
fun CydaLinTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = CydaLinColors) {
        // The Surface paints the background behind every screen and sets the content colour, so
        // text with no explicit colour takes onBackground (slate100).
        Surface(Modifier.fillMaxSize(), color = CydaLinColors.background, content = content)
    }
}
