/*
 * Builds the reader's control panel: a font-size slider, three reading-mode buttons, actions for
 * selected text, a dictionary button and read-aloud controls. Display state is read from ui, and
 * display changes go through vm setters. Selection, dialog and dictionary values are MutableState
 * holders owned by the caller, and this code writes to them directly. Page actions run JavaScript
 * functions through webViewRef, and each call is skipped while the reference is null. Read-aloud
 * sends text to PersistentTtsService, and the buttons shown depend on
 * ui.value.persistentAudioEnabled and persistentAudioPaused.
 */
package com.cydalin.app.ui.htmlreader

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BorderColor
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.TextDecrease
import androidx.compose.material.icons.filled.TextIncrease
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.ui.theme.indigo600

/**
 * The context parameter is used only to pass into the PersistentTtsService start, pause, resume
 * and stop calls.
 */
@Suppress("DEPRECATION")
@Composable
internal fun HtmlReaderScreenContent(
    ui: State<HtmlReaderUiState>,
    vm: HtmlReaderViewModel,
    selectedText: MutableState<String>,
    showNoteDialog: MutableState<Boolean>,
    webViewRef: MutableState<WebView?>,
    highlightColor: MutableState<String>,
    dictWord: MutableState<String>,
    dictResult: MutableState<String?>,
    dictError: MutableState<String?>,
    showDictionary: MutableState<Boolean>,
    context: Context
) {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.TextDecrease, null, modifier = Modifier.size(16.dp), tint = Color.White.copy(alpha = 0.6f))
            // The slider runs over 12 to 32 with no steps, so it reports fractional values. toInt
            // truncates them, so a drag position of 17.8 sends 17 to vm.setFontSize.
            Slider(
                value = ui.value.fontSize.toFloat(),
                onValueChange = { vm.setFontSize(it.toInt()) },
                valueRange = 12f..32f,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                colors = SliderDefaults.colors(thumbColor = indigo600, activeTrackColor = indigo600)
            )
            Icon(Icons.Default.TextIncrease, null, modifier = Modifier.size(20.dp), tint = Color.White.copy(alpha = 0.6f))
            Spacer(Modifier.width(8.dp))
            // The label reads fontSize back from ui, so it changes only after the view model's
            // state reflects the new size.
            Text("${ui.value.fontSize}px", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
        }

        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // Each button receives both its own mode and the current mode, and the setter call is
            // fixed per button.
            ReadingModeButton(ReadingMode.LIGHT, ui.value.readingMode) { vm.setReadingMode(ReadingMode.LIGHT) }
            ReadingModeButton(ReadingMode.DARK, ui.value.readingMode) { vm.setReadingMode(ReadingMode.DARK) }
            ReadingModeButton(ReadingMode.SEPIA, ui.value.readingMode) { vm.setReadingMode(ReadingMode.SEPIA) }

            // The weighted spacer takes the leftover width, which pushes the rest of the controls
            // to the right edge.
            Spacer(Modifier.weight(1f))

            // Selection actions appear only for non-blank text, so a selection of only whitespace
            // hides them.
            if (selectedText.value.isNotBlank()) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Tapping here only sets showNoteDialog to true. This composable does not show
                    // any dialog itself.
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFF2563EB).copy(alpha = 0.2f),
                        onClick = { showNoteDialog.value = true }
                    ) {
                        Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.NoteAdd, null, modifier = Modifier.size(15.dp), tint = Color(0xFFA78BFA))
                            Spacer(Modifier.width(3.dp))
                            Text("Nota", fontSize = 11.sp, color = Color(0xFFA78BFA))
                        }
                    }
                    // This builds highlightSelection('<color>') by placing highlightColor.value
                    // inside single quotes. The page script acts on its own current selection, not
                    // on selectedText. The result callback is null, so the outcome is never read
                    // here.
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFF59E0B).copy(alpha = 0.18f),
                        onClick = {
                            val js = "highlightSelection('${highlightColor.value}')"
                            webViewRef.value?.evaluateJavascript(js, null)
                        }
                    ) {
                        Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.BorderColor, null, modifier = Modifier.size(15.dp), tint = Color(0xFFFBBF24))
                            Spacer(Modifier.width(3.dp))
                            Text("Resaltar", fontSize = 11.sp, color = Color(0xFFFBBF24))
                        }
                    }
                }
            }

            // The current selection is used when it is non-blank; otherwise the previous dictWord
            // is kept. For example, a blank selection with dictWord "casa" opens the dictionary
            // for "casa". The result and error are cleared before the dictionary opens, so an old
            // lookup is never shown for the new word.
            IconButton(onClick = {
                val word = selectedText.value.ifBlank { dictWord.value }
                dictWord.value = word
                dictResult.value = null
                dictError.value = null
                showDictionary.value = true
            }, content = {
                Icon(Icons.Default.MenuBook, "Diccionario", tint = Color.White.copy(alpha = 0.7f))
            })

            // While persistent audio is on, the panel shows pause/resume and stop instead of the
            // start button.
            if (ui.value.persistentAudioEnabled) {
                // ui.value is read when the button is tapped, so the choice between resume and
                // pause follows the latest paused flag.
                IconButton(
                    onClick = { if (ui.value.persistentAudioPaused) PersistentTtsService.resume(context) else PersistentTtsService.pause(context) },
                    modifier = Modifier.size(34.dp),
                    content = {
                        Icon(
                            if (ui.value.persistentAudioPaused) Icons.Default.PlayArrow else Icons.Default.Pause,
                            null,
                            tint = Color.White
                        )
                    }
                )
                // Stopping also clears the guided highlight so the page no longer marks a block
                // that is not being read.
                FilledIconButton(
                    onClick = {
                        PersistentTtsService.stop(context)
                        webViewRef.value?.evaluateJavascript("clearGuidedHighlight()", null)
                    },
                    modifier = Modifier.size(34.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = Color(0xFFE53935)),
                    content = { Icon(Icons.Default.Stop, "Detener resumen", tint = Color.White) }
                )
            } else {
                // The guided block is highlighted before any text is fetched. Each fallback call
                // sits inside the previous callback, so it runs only after the earlier result
                // comes back blank.
                FilledIconButton(
                    onClick = {
                        webViewRef.value?.evaluateJavascript("highlightGuidedBlock()", null)
                        // Reads the guided chunks first, then the visible text, then the whole page.
                        webViewRef.value?.evaluateJavascript("getGuidedChunks()") { rawGuided ->
                            val guidedText = extractJsText(rawGuided)
                            // The labelled return leaves only this callback, which skips the
                            // visible-text and whole-page fallbacks.
                            if (guidedText.isNotBlank()) {
                                PersistentTtsService.start(context, guidedText)
                                return@evaluateJavascript
                            }

                            // This fallback is reached only when the guided chunks produced blank
                            // text.
                            webViewRef.value?.evaluateJavascript("getVisibleText()") { rawVisible ->
                                val visibleText = extractJsText(rawVisible)
                                if (visibleText.isNotBlank()) {
                                    PersistentTtsService.start(context, visibleText)
                                    return@evaluateJavascript
                                }
                                // This is the last source tried, used only when both the guided
                                // chunks and the visible text were blank.
                                webViewRef.value?.evaluateJavascript("getPageText()") { rawPage ->
                                    val pageText = extractJsText(rawPage)
                                    if (pageText.isNotBlank()) {
                                        PersistentTtsService.start(context, pageText)
                                    } else {
                                        // When all three sources are blank, the highlight added at
                                        // the start is removed, so the page is not left marked
                                        // with no audio playing.
                                        webViewRef.value?.evaluateJavascript("clearGuidedHighlight()", null)
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.size(34.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = indigo600),
                    content = { Icon(Icons.Default.PlayArrow, "Resumir", tint = Color.White) }
                )
            }
        }
    }
}
