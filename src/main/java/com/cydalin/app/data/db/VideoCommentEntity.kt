/*
 * Room row for one comment on a video; the id is generated on insert when left at 0.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * authorType and sessionId are the columns countUserBySession filters on.
 */
@Entity(tableName = "video_comments")
data class VideoCommentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val videoId: Int,
    val authorType: String = "user",
    val message: String,
    val sessionId: String = "",
    val createdAt: Long = System.currentTimeMillis(),
)
