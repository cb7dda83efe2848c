/*
 * Room row for the offline_routines table, keyed by remoteId. It holds a routine's text, its steps
 * as JSON text, and optional links to a document and a video.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The link fields default to null, so a routine may have neither. stepsJson defaults to an empty
 * JSON array.
 */
@Entity(tableName = "offline_routines")
data class OfflineRoutineEntity(
    @PrimaryKey val remoteId: Int,
    val title: String,
    val subtitle: String = "",
    val description: String = "",
    val stepsJson: String = "[]",
    val durationLabel: String = "5-10 min",
    val documentId: Int? = null,
    val documentTitle: String? = null,
    val documentUrl: String? = null,
    val documentCoverUrl: String? = null,
    val videoId: Int? = null,
    val videoTitle: String? = null,
    val youtubeUrl: String? = null,
    val sourceMode: String = "app",
    val allowOffline: Boolean = false,
    val featured: Boolean = false,
    val sortOrder: Int = 0,
    val syncVersion: Int = 1,
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
)
