/*
 * Keeps per-video engagement: an interaction row holding view, like and dislike counts plus the
 * local vote, and a list of comments. Each counter change reads the stored row through get and
 * falls back to a fresh VideoInteractionEntity when none exists. It then writes a modified copy
 * back with upsert, so callers never have to create the row first. The UI reads both kinds of data
 * as Flows from the DAOs, and comment writes and counts pass straight to the comment DAO.
 */
package com.cydalin.app.data.repository

import com.cydalin.app.data.db.VideoCommentDao
import com.cydalin.app.data.db.VideoCommentEntity
import com.cydalin.app.data.db.VideoInteractionDao
import com.cydalin.app.data.db.VideoInteractionEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class VideoEngagementRepository @Inject constructor(
    private val interactionDao: VideoInteractionDao,
    private val commentDao: VideoCommentDao
) {
    fun observeInteraction(videoId: Int): Flow<VideoInteractionEntity?> = interactionDao.observe(videoId)

    fun observeComments(videoId: Int): Flow<List<VideoCommentEntity>> = commentDao.observe(videoId)

    /**
     * Writes a default row only when none is stored, so an existing row keeps its counts.
     */
    suspend fun ensureInteraction(videoId: Int) {
        val current = interactionDao.get(videoId)
        if (current == null) {
            interactionDao.upsert(VideoInteractionEntity(videoId = videoId))
        }
    }

    /**
     * Each call adds one view and stamps updatedAt; if the sum wraps negative, coerceAtLeast
     * stores 0 instead.
     */
    suspend fun registerView(videoId: Int) {
        val current = interactionDao.get(videoId) ?: VideoInteractionEntity(videoId = videoId)
        interactionDao.upsert(
            current.copy(
                views = (current.views + 1).coerceAtLeast(0),
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    // userVote: 1 = liked, -1 = disliked, anything else = no vote
    suspend fun toggleLike(videoId: Int) {
        val current = interactionDao.get(videoId) ?: VideoInteractionEntity(videoId = videoId)
        // A like turns into no vote and lowers likes by one. A dislike switches to a like, moving
        // one count from dislikes to likes. No vote becomes a like. Decrements clamp at zero, so
        // likes 0 with vote 1 stays 0.
        val next = when (current.userVote) {
            1 -> current.copy(
                likes = (current.likes - 1).coerceAtLeast(0),
                userVote = 0,
                updatedAt = System.currentTimeMillis()
            )
            -1 -> current.copy(
                likes = current.likes + 1,
                dislikes = (current.dislikes - 1).coerceAtLeast(0),
                userVote = 1,
                updatedAt = System.currentTimeMillis()
            )
            else -> current.copy(
                likes = current.likes + 1,
                userVote = 1,
                updatedAt = System.currentTimeMillis()
            )
        }
        interactionDao.upsert(next)
    }

    suspend fun toggleDislike(videoId: Int) {
        val current = interactionDao.get(videoId) ?: VideoInteractionEntity(videoId = videoId)
        // Mirrors toggleLike with the roles of 1 and -1 swapped, so a prior like is removed when
        // the dislike is added.
        val next = when (current.userVote) {
            -1 -> current.copy(
                dislikes = (current.dislikes - 1).coerceAtLeast(0),
                userVote = 0,
                updatedAt = System.currentTimeMillis()
            )
            1 -> current.copy(
                likes = (current.likes - 1).coerceAtLeast(0),
                dislikes = current.dislikes + 1,
                userVote = -1,
                updatedAt = System.currentTimeMillis()
            )
            else -> current.copy(
                dislikes = current.dislikes + 1,
                userVote = -1,
                updatedAt = System.currentTimeMillis()
            )
        }
        interactionDao.upsert(next)
    }

    suspend fun addComment(videoId: Int, authorType: String, message: String, sessionId: String) {
        commentDao.insert(
            VideoCommentEntity(
                videoId = videoId,
                authorType = authorType,
                message = message,
                sessionId = sessionId
            )
        )
    }

    suspend fun countUserCommentsInSession(videoId: Int, sessionId: String): Int {
        return commentDao.countUserBySession(videoId, sessionId)
    }

    /**
     * Without an explicit limit, at most six comments are requested from the DAO.
     */
    suspend fun recentComments(videoId: Int, limit: Int = 6): List<VideoCommentEntity> = commentDao.recent(videoId, limit)
}
