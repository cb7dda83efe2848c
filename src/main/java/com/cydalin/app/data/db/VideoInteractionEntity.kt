/*
 * Room row holding per-video likes, dislikes, views and userVote, keyed by videoId.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_interactions")
data class VideoInteractionEntity(
    @PrimaryKey val videoId: Int,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val views: Int = 0,
    val userVote: Int = 0,
    val updatedAt: Long = System.currentTimeMillis(),
)
