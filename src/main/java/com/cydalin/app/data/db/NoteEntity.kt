package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Nota local del usuario en un documento. Se persiste offline y
 *  se marca como sincronizada tras enviarse al backend. */
@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey val id: String,
    val documentId: Int,
    val documentTitle: String = "",
    val paraIndex: Int = -1,
    val page: Int = -1,
    val selectedText: String = "",    // cita opcional
    val noteText: String,
    val color: String = "#FFD700",
    val synced: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
