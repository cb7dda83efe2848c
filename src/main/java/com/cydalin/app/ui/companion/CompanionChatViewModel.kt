/*
 * Keeps the companion conversation and the speech output in one state flow. send shows the user's
 * message at once. A coroutine then takes the reply either from the safety policy or from the
 * companion service. It saves the full list and, when auto-speak is on, reads the reply aloud. The
 * TextToSpeech engine is created in init and shut down in onCleared.
 */
package com.cydalin.app.ui.companion

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.AppResult
import com.cydalin.app.data.repository.CompanionService
import com.cydalin.app.data.repository.ConversationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Chat with the companion: the history is kept per user; a crisis message is answered with the
 * safety policy's text without any request.
 */
@HiltViewModel
class CompanionChatViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val session: SessionManager,
    private val conversationRepository: ConversationRepository,
    private val companionService: CompanionService,
    private val safetyPolicy: SafetyPolicy
) : ViewModel() {

    private val _state = MutableStateFlow(CompanionUiState())
    val state: StateFlow<CompanionUiState> = _state.asStateFlow()

    /**
     * Conversations are stored under the session's user name, or under "invitado" when there is
     * none.
     */
    private val userKey: String get() = session.userName ?: "invitado"

    private var tts: TextToSpeech? = null

    init {
        // Earlier messages are loaded synchronously in init, before any send can run.
        _state.update { it.copy(messages = conversationRepository.load(userKey)) }
        // Spanish is set only if the engine reports SUCCESS.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) tts?.language = Locale("es", "ES")
        }
        // A reply read to its end (or failing) leaves nothing playing, so the stop action goes.
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String) {}
            override fun onDone(id: String) = _state.update { it.copy(ttsPlaying = false) }
            @Deprecated("Deprecated in Java")
            override fun onError(id: String) = _state.update { it.copy(ttsPlaying = false) }
        })
    }

    fun onInputChange(value: String) = _state.update { it.copy(input = value) }

    fun send() {
        val text = _state.value.input.trim()
        // Rejects blank text, and also a second send while one is pending.
        if (text.isBlank() || _state.value.isLoading) return
        // history is captured before the new message is added, so ask receives the earlier turns
        // and the new text separately.
        val history = _state.value.messages
        val withUser = history + CompanionMessage(role = "user", content = text)
        _state.update { it.copy(input = "", messages = withUser, isLoading = true, error = null) }
        viewModelScope.launch {
            val reply = if (safetyPolicy.isCrisis(text)) {
                safetyPolicy.emergencyMessage()
            } else {
                when (val r = companionService.ask(text, history)) {
                    is AppResult.Success -> r.data.reply
                    is AppResult.Error -> null
                }
            }
            // On failure the user's message stays on screen but nothing is saved, because save
            // runs only after a reply.
            if (reply == null) {
                _state.update { it.copy(isLoading = false, error = "No se pudo obtener respuesta") }
                return@launch
            }
            val all = withUser + CompanionMessage(role = "assistant", content = reply)
            // The list is stored before the state update, and every saved list ends with an
            // assistant reply.
            conversationRepository.save(userKey, all)
            _state.update { it.copy(messages = all, isLoading = false) }
            if (_state.value.autoSpeak) speak(reply)
        }
    }

    fun toggleAutoSpeak() = _state.update { it.copy(autoSpeak = !it.autoSpeak) }

    fun speak(text: String) {
        // QUEUE_FLUSH drops whatever is being spoken and starts this text; every utterance uses
        // the id "companion".
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "companion")
        _state.update { it.copy(ttsPlaying = true) }
    }

    fun stopSpeaking() {
        tts?.stop()
        _state.update { it.copy(ttsPlaying = false) }
    }

    fun clearError() = _state.update { it.copy(error = null) }

    override fun onCleared() {
        tts?.shutdown()
    }
}
