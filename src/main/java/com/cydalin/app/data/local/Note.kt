/*
 * Holds one text note on a document page, with a random id, the creation time and a color string
 * as defaults.
 */
package com.cydalin.app.data.local

import java.util.UUID

data class Note(
    val id: String = UUID.randomUUID().toString(),
    val documentId: Int,
    val page: Int,
    val text: String,
    val createdAt: Long = System.currentTimeMillis(),
    val color: String = "#FFFF00"
)
