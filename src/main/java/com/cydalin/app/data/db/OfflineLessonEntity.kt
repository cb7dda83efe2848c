package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the offline_lessons table; updatedAt defaults to the
 * creation time in epoch milliseconds.
 */
@Entity(tableName = "offline_lessons")
data class OfflineLessonEntity(
    @PrimaryKey val remoteId: Int,
    val courseRemoteId: Int,
    val title: String,
    val description: String = "",
    val type: String = "video",
    val resourceUrl: String = "",
    val duration: String = "",
    val sourceMode: String = "app",
    val allowOffline: Boolean = false,
    val sortOrder: Int = 0,
    val syncVersion: Int = 1,
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
)
