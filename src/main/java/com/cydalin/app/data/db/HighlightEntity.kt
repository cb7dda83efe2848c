package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Subrayado de texto en un párrafo específico de un documento. */
@Entity(tableName = "highlights")
data class HighlightEntity(
    @PrimaryKey val id: String,
    val documentId: Int,
    val paraIndex: Int,
    val selectedText: String,
    val color: String = "#FFD700",  // amarillo por defecto
    val createdAt: Long = System.currentTimeMillis()
)
