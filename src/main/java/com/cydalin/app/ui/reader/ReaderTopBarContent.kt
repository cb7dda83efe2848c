/*
 * Draws the reader's top bar inside an animated visibility scope. It shows the title, bookmark
 * state and note count from the given State holders, sends bookmark taps to the view model, and
 * sets caller-owned flags for notes and settings.
 */
package com.cydalin.app.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.cydalin.app.data.local.Note

private class ReaderTopBarContent(
    private val title: String,
    private val onBack: () -> Unit,
    private val isBookmarked: State<Boolean>,
    private val notes: State<List<Note>>,
    private val vm: ReaderViewModel,
    private val showNotes: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // This lambda is rebuilt on each recomposition, unlike the two below.
        val onToggleBookmark = { vm.toggleBookmark() }
        // remember caches these lambdas. Because they capture the MutableState holders, setting a
        // flag to true still reaches the caller's state on later compositions.
        val onShowNotes      = remember { { showNotes.value    = true } }
        val onShowSettings   = remember { { showSettings.value = true } }
        TopBar(
            title          = title,
            isBookmarked   = isBookmarked.value,
            notesCount     = notes.value.size,
            onBack         = onBack,
            onBookmark     = onToggleBookmark,
            onNotes        = onShowNotes,
            onSettings     = onShowSettings,
        )
    }
}
