package com.cydalin.app.ui.htmlreader

import com.cydalin.app.data.local.ReadingMode

/**
 * Immutable snapshot of the HTML reader screen; changes go through copy so equality-based state
 * observers see a new value. Defaults describe a fresh screen that is still loading, with no
 * error, content, quiz or notebook result yet. Chapters and tocAnchors are separate lists read
 * by position.
 */
data class HtmlReaderUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val html: String? = null,
    val readingMode: ReadingMode = ReadingMode.LIGHT,
    val fontSize: Int = 17,
    val fontFamily: String = "serif",
    val isSpeaking: Boolean = false,
    val showNotes: Boolean = false,
    val showToc: Boolean = false,
    val showStudy: Boolean = false,
    val quizQuestion: QuizState? = null,
    val sessionScore: Int = 0,
    val sessionTotal: Int = 0,
    val chapters: List<String> = emptyList(),
    val tocAnchors: List<String> = emptyList(),
    val selectedChapterIndex: Int = 0,
    val summary: String? = null,
    val isBusy: Boolean = false,
    val busyMessage: String? = null,
    val actionError: String? = null,
    val persistentAudioEnabled: Boolean = false,
    val persistentAudioPaused: Boolean = false
)
