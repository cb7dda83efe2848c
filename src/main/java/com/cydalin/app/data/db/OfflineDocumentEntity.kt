/*
 * Room row for a document cached in offline_documents, keyed by remoteId; coverUrl and localPath
 * are the only nullable fields, and updatedAt defaults to the clock time at construction.
 */
package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_documents")
data class OfflineDocumentEntity(
    @PrimaryKey val remoteId: Int,
    val title: String,
    val description: String = "",
    val remoteUrl: String = "",
    val coverUrl: String? = null,
    val localPath: String? = null,
    val sourceMode: String = "app",
    val allowOffline: Boolean = false,
    val featured: Boolean = false,
    val sortOrder: Int = 0,
    val syncVersion: Int = 1,
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis()
)
