/*
 * Room access to video_comments: reads per video, newest first, writes, and a per-session count of
 * user comments.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VideoCommentDao {
    /**
     * With equal createdAt values, the order between those rows is not defined, so the limit may
     * cut among them arbitrarily.
     */
    @Query("SELECT * FROM video_comments WHERE videoId = :videoId ORDER BY createdAt DESC LIMIT :limit")
    suspend fun recent(videoId: Int, limit: Int): List<VideoCommentEntity>

    @Query("SELECT * FROM video_comments WHERE videoId = :videoId ORDER BY createdAt DESC")
    fun observe(videoId: Int): Flow<List<VideoCommentEntity>>

    /**
     * REPLACE overwrites a row sharing the same id; id 0 gets a generated id, which is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: VideoCommentEntity): Long

    /**
     * Only rows with authorType 'user' are counted, matching the entity's default author type.
     */
    @Query("SELECT COUNT(*) FROM video_comments WHERE videoId = :videoId AND authorType = 'user' AND sessionId = :sessionId")
    suspend fun countUserBySession(videoId: Int, sessionId: String): Int
}
