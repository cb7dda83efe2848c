/*
 * Room row for a video in the offline_videos table, keyed by remoteId, with defaults for every
 * column except title.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt defaults to the clock reading when the object is built, not when Room stores it.
 */
@Entity(tableName = "offline_videos")
data class OfflineVideoEntity(
    @PrimaryKey val remoteId: Int,
    val title: String,
    val subtitle: String = "",
    val youtubeUrl: String = "",
    val sourceMode: String = "app",
    val allowOffline: Boolean = false,
    val featured: Boolean = false,
    val sortOrder: Int = 0,
    val syncVersion: Int = 1,
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
)
