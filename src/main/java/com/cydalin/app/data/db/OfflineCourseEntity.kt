/*
 * Room row for a course cached in offline_courses, keyed by remoteId; every field but title has a
 * default, and updatedAt takes the clock time when the object is built.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_courses")
data class OfflineCourseEntity(
    @PrimaryKey val remoteId: Int,
    val title: String,
    val description: String = "",
    val imageUrl: String = "",
    val instructor: String = "",
    val duration: String = "",
    val sourceMode: String = "app",
    val allowOffline: Boolean = false,
    val featured: Boolean = false,
    val sortOrder: Int = 0,
    val syncVersion: Int = 1,
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis()
)
