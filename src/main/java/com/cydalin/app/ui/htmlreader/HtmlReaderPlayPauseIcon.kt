/*
 * Draws a 20dp icon whose image, label and tint all follow the reader's persistentAudioPaused
 * flag.
 */
package com.cydalin.app.ui.htmlreader

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun HtmlReaderPlayPauseIcon(ui: State<HtmlReaderUiState>) {
    // When paused it shows a play arrow labelled "Reanudar", otherwise a pause icon labelled
    // "Pausar". Reading ui.value during composition subscribes this icon to the state, so it
    // redraws when the flag flips.
    Icon(
        imageVector = if (ui.value.persistentAudioPaused) Icons.Default.PlayArrow else Icons.Default.Pause,
        contentDescription = if (ui.value.persistentAudioPaused) "Reanudar" else "Pausar",
        modifier = Modifier.size(20.dp),
        tint = if (ui.value.persistentAudioPaused) Color(0xFF4CAF50) else Color(0xFFFFC107),
    )
}
