/*
 * Runs a video player screen: it tracks likes, dislikes, views and the comment thread for one
 * bound video, and lets the user post a limited number of comments that each get an automated
 * reply. bindVideo must be called first, since every other action returns early while no video is
 * bound. It starts one setup coroutine and two collectors that copy repository rows into the
 * single ui state flow. Sending a comment checks this session's count against the limit, stores
 * the comment, waits a random delay, then stores a reply from the companion service or a local
 * fallback.
 */
package com.cydalin.app.ui.videos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.dto.CompanionReplyDto
import com.cydalin.app.data.repository.AppResult
import com.cydalin.app.data.repository.CompanionService
import com.cydalin.app.data.repository.VideoEngagementRepository
import com.cydalin.app.ui.companion.CompanionMessage
import com.cydalin.app.ui.companion.SafetyPolicy
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class VideoPlayerViewModel @Inject constructor(
    private val engagementRepo: VideoEngagementRepository,
    private val companionService: CompanionService,
    private val safetyPolicy: SafetyPolicy
) : ViewModel() {

    /**
     * Every change goes through update with copy, so concurrent collectors and send coroutines
     * each modify only their own fields of the latest state.
     */
    private val _ui = MutableStateFlow(VideoPlayerUiState())
    val ui: StateFlow<VideoPlayerUiState> = _ui.asStateFlow()

    /**
     * Generated once per ViewModel instance, so the per-session comment count starts fresh
     * whenever a new ViewModel is created.
     */
    private val sessionId = UUID.randomUUID().toString()
    private var currentVideoId: Int? = null
    private var currentVideoTitle: String = ""
    private var viewRegistered: Boolean = false
    /**
     * Holds the three jobs started by the current binding so the next bindVideo can cancel them;
     * like and dislike jobs are not added here.
     */
    private val bindJobs = mutableListOf<Job>()

    fun bindVideo(videoId: Int, videoTitle: String) {
        // Rebinding the same video is a no-op, so collectors are not duplicated; binding a
        // different video cancels the earlier video's work and collectors first.
        if (videoId <= 0 || currentVideoId == videoId) return
        bindJobs.forEach { it.cancel() }
        bindJobs.clear()
        currentVideoId = videoId
        currentVideoTitle = videoTitle.trim()
        viewRegistered = false

        // ensureInteraction completes before the remaining count and the view registration run,
        // because all three steps run in order inside one coroutine.
        bindJobs += viewModelScope.launch {
            engagementRepo.ensureInteraction(videoId)
            refreshRemaining(videoId)
            // The flag is reset just before this launch, so the view is counted once for each new
            // binding.
            if (!viewRegistered) {
                engagementRepo.registerView(videoId)
                viewRegistered = true
            }
        }

        bindJobs += viewModelScope.launch {
            // A null row, for example before any interaction exists, shows every counter and the
            // vote as 0.
            engagementRepo.observeInteraction(videoId).collect { row ->
                _ui.update {
                    it.copy(
                        likes = row?.likes ?: 0,
                        dislikes = row?.dislikes ?: 0,
                        views = row?.views ?: 0,
                        userVote = row?.userVote ?: 0
                    )
                }
            }
        }

        bindJobs += viewModelScope.launch {
            // Each emission replaces the whole comment list, with authorType copied into role
            // unchanged.
            engagementRepo.observeComments(videoId).collect { rows ->
                _ui.update {
                    it.copy(
                        comments = rows.map { row ->
                            VideoCommentUi(
                                id = row.id,
                                role = row.authorType,
                                message = row.message,
                                createdAt = row.createdAt
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Does nothing until a video is bound; the toggle runs in its own job, so a later rebind does
     * not cancel it.
     */
    fun onLike() {
        val videoId = currentVideoId ?: return
        viewModelScope.launch { engagementRepo.toggleLike(videoId) }
    }

    fun onDislike() {
        val videoId = currentVideoId ?: return
        viewModelScope.launch { engagementRepo.toggleDislike(videoId) }
    }

    /**
     * Clears the notice, such as the comment-limit message set in sendComment.
     */
    fun clearInfo() {
        _ui.update { it.copy(notice = null) }
    }

    fun sendComment(message: String) {
        val videoId = currentVideoId ?: return
        val clean = message.trim()
        // Only one send runs at a time: isSending is set before the coroutine starts, so a second
        // tap is refused even while the first one is still counting.
        if (clean.isBlank() || _ui.value.isSending) return
        _ui.update { it.copy(isSending = true) }

        viewModelScope.launch {
            // Counts only this session's user comments, so with the limit of 3 and used equal to 3
            // the send is refused and remaining shows 0.
            val used = engagementRepo.countUserCommentsInSession(videoId, sessionId)
            if (used >= VIDEO_COMMENT_LIMIT) {
                _ui.update {
                    it.copy(
                        isSending = false,
                        remaining = 0,
                        notice = "En esta sesión puedes enviar hasta $VIDEO_COMMENT_LIMIT comentarios."
                    )
                }
                return@launch
            }

            // isBusy is set only after the limit check passes, so a refused send never shows the
            // busy state.
            _ui.update { it.copy(isSending = true, isBusy = true, notice = null) }
            engagementRepo.addComment(
                videoId = videoId,
                authorType = "user",
                message = clean,
                sessionId = sessionId
            )
            // Refreshes after storing, so if used was 1 before this send, remaining becomes 3 - 2
            // = 1.
            refreshRemaining(videoId)

            // Waits between 2800 and 4600 ms (upper bound exclusive) before the reply is
            // generated.
            delay(Random.nextLong(2800L, 4600L))
            val reply = generateReply(videoId, clean)

            engagementRepo.addComment(
                videoId = videoId,
                authorType = "assistant",
                message = reply,
                sessionId = sessionId
            )

            // isSending stays true until the reply is stored, so a new comment can only be sent
            // after the previous reply arrives.
            _ui.update { it.copy(isSending = false, isBusy = false) }
        }
    }

    private suspend fun generateReply(videoId: Int, userMessage: String): String {
        // Crisis text returns the emergency message at once, so it never reaches the companion
        // service or the local fallback.
        if (safetyPolicy.isCrisis(userMessage)) {
            return safetyPolicy.emergencyMessage()
        }

        // Any authorType other than "assistant" is sent as "user", and the history is built after
        // the user's new comment was stored.
        val history = engagementRepo.recentComments(videoId)
            .map { row ->
                CompanionMessage(
                    role = if (row.authorType == "assistant") "assistant" else "user",
                    content = row.message
                )
            }

        val prompt = buildString {
            append("Título del video: ")
            // A blank title, after bindVideo's trim, is replaced by a fixed placeholder phrase.
            append(currentVideoTitle.ifBlank { "video sin título" })
            append(". ")
            append("Responde como moderador pastoral-terapéutico de comentarios de video. ")
            append("Maximo 3 lineas, tono calido, practico y respetuoso. ")
            append("No sermonear ni diagnosticar. ")
            append("Mensaje del usuario: ")
            append(userMessage)
        }

        // A successful call with a blank reply falls back to the local text just as an error does.
        return when (val result = companionService.ask(prompt, history)) {
            is AppResult.Success -> result.data.reply.ifBlank { localFallback(userMessage).reply }
            is AppResult.Error -> localFallback(userMessage).reply
        }
    }

    private suspend fun refreshRemaining(videoId: Int) {
        val used = engagementRepo.countUserCommentsInSession(videoId, sessionId)
        // coerceAtLeast keeps the value from going negative: with used 5, remaining is 0 instead
        // of -2.
        _ui.update { it.copy(remaining = (VIDEO_COMMENT_LIMIT - used).coerceAtLeast(0)) }
    }

    private fun localFallback(message: String): CompanionReplyDto {
        // Matching is case-insensitive and by substring; when a message has words from both
        // groups, the first branch wins.
        val normalized = message.lowercase()
        val reply = when {
            "ansiedad" in normalized || "miedo" in normalized ->
                "Gracias por abrir tu corazon. Respira lento 60 segundos y nombra 1 cosa segura ahora. Si quieres, te dejo un paso mas."
            "triste" in normalized || "deprim" in normalized ->
                "Te leo y valoro lo que compartes. Hoy basta un paso pequeno: hidratarte, caminar 5 minutos y escribir una verdad que te sostenga."
            else ->
                "Gracias por comentar. Tu proceso importa. Toma una accion corta hoy y vuelve con una frase de como te fue."
        }
        // crisis is false here because crisis text never reaches this path.
        return CompanionReplyDto(reply = reply, crisis = false, model = "video-local-fallback")
    }

    companion object {
        // Maximum user comments allowed per session and video
        private const val VIDEO_COMMENT_LIMIT = 3
    }
}
