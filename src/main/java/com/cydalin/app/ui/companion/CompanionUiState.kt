/*
 * Holds one immutable snapshot of the companion screen: draft input, messages, loading and speech
 * flags, and optional error texts.
 */
package com.cydalin.app.ui.companion

data class CompanionUiState(
    val input: String = "",
    val messages: List<CompanionMessage> = emptyList(),
    val isLoading: Boolean = false,
    val isListening: Boolean = false,
    val sttError: String? = null,
    val error: String? = null,
    val autoSpeak: Boolean = true,
    val ttsPlaying: Boolean = false
)
