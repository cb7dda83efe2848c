/*
 * Draws the reader's bottom bar inside an animated visibility scope. Page and speech status are
 * read from State holders passed in, and taps either call the view model or set dialog flags owned
 * by the caller.
 */
package com.cydalin.app.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

private class ReaderBottomBarContent(
    private val s: ReaderState,
    private val currentPage: State<Int>,
    private val ttsPlaying: State<Boolean>,
    private val vm: ReaderViewModel,
    private val showTtsInput: MutableState<Boolean>,
    private val showDictionary: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // This is only valid while the state is Ready; any other ReaderState makes the cast throw.
        val pageCount      = (s as ReaderState.Ready).pageCount
        // Stops speech while playing, otherwise opens the text-to-speech input
        val onToggleTts: () -> Unit = { if (ttsPlaying.value) { vm.stopTts() } else { showTtsInput.value = true } }
        // remember keeps one lambda across recompositions, and it still writes to the caller's
        // holder because it captures the MutableState rather than its value.
        val onShowDictionary = remember { { showDictionary.value = true } }
        BottomBar(
            currentPage      = currentPage.value,
            pageCount        = pageCount,
            ttsPlaying       = ttsPlaying.value,
            onTtsToggle      = onToggleTts,
            onDictionary     = onShowDictionary,
        )
    }
}
