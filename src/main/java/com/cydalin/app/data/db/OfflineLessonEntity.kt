package com.cydalin.app.data.db

import androidx.room.PrimaryKey

/**
 * Only the key carries a Room annotation, so no table is declared here; updatedAt defaults to the
 * creation time in epoch milliseconds.
 */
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
