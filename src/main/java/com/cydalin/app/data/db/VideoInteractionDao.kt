/*
 * Room access to one interaction row per video, read once or observed, written by whole-row
 * replacement.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VideoInteractionDao {
    /**
     * videoId is the primary key, so at most one row matches; null when none exists.
     */
    @Query("SELECT * FROM video_interactions WHERE videoId = :videoId LIMIT 1")
    suspend fun get(videoId: Int): VideoInteractionEntity?

    @Query("SELECT * FROM video_interactions WHERE videoId = :videoId LIMIT 1")
    fun observe(videoId: Int): Flow<VideoInteractionEntity?>

    /**
     * REPLACE writes the whole row, so callers pass every counter, not only changed ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: VideoInteractionEntity)
}
