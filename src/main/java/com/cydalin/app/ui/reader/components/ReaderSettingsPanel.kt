/*
 * A dialog of controls for the PDF reader: a chip for each ReadingMode and ScrollMode value, plus
 * sliders for narration speed and page zoom. It holds no state of its own. Each control shows the
 * value passed in and reports changes through its callback, so the caller must store the new value
 * for the control to move.
 */
package com.cydalin.app.ui.reader.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.unit.dp
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.data.local.ScrollMode

/** Reading mode, scroll mode, narration speed and zoom of the PDF reader. */
@Composable
fun ReaderSettingsPanel(
    readingMode: ReadingMode,
    scrollMode: ScrollMode,
    ttsSpeed: Float,
    pageScale: Float,
    onReadingModeChange: (ReadingMode) -> Unit,
    onScrollModeChange: (ScrollMode) -> Unit,
    onTtsSpeedChange: (Float) -> Unit,
    onPageScaleChange: (Float) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text("Ajustes de lectura") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Modo de lectura")
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each label is the constant's name lowercased with the first letter
                    // capitalised, so entries added to the enum appear here with no other change.
                    ReadingMode.entries.forEach { mode ->
                        FilterChip(selected = mode == readingMode, onClick = { onReadingModeChange(mode) },
                            label = { Text(mode.name.lowercase().replaceFirstChar { it.uppercase() }) })
                    }
                }
                Text("Desplazamiento")
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    ScrollMode.entries.forEach { mode ->
                        FilterChip(selected = mode == scrollMode, onClick = { onScrollModeChange(mode) },
                            label = { Text(if (mode == ScrollMode.HORIZONTAL) "Horizontal" else "Vertical") })
                    }
                }
                // Shown to one decimal place, so a speed of 1.25 appears as 1.3x; the default
                // locale may use a comma.
                Text("Velocidad de narración: ${"%.1f".format(ttsSpeed)}x")
                // The slider reports values in 0.5..2.0 continuously while dragged, so
                // onTtsSpeedChange fires many times per drag.
                Slider(value = ttsSpeed, onValueChange = onTtsSpeedChange, valueRange = 0.5f..2.0f)
                // The percentage is truncated, not rounded: a scale of 1.255 shows as 125%.
                Text("Zoom: ${(pageScale * 100).toInt()}%")
                Slider(value = pageScale, onValueChange = onPageScaleChange, valueRange = 0.8f..2.0f)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
    )
}
