package com.cydalin.app.ui.videos

/** One row of the video's comment thread; role is "user" or "assistant". */
data class VideoCommentUi(
    val id: Long,
    val role: String,
    val message: String,
    val createdAt: Long,
)

/**
 * userVote uses 1, -1 and 0 as the player screen reads them. remaining starts at 3 until the view
 * model sets it.
 */
data class VideoPlayerUiState(
    val likes: Int = 0,
    val dislikes: Int = 0,
    val views: Int = 0,
    val userVote: Int = 0,
    val comments: List<VideoCommentUi> = emptyList(),
    val notice: String? = null,
    val remaining: Int = 3,
    val isSending: Boolean = false,
    val isBusy: Boolean = false,
)
