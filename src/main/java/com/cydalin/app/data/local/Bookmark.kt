/*
 * Holds one bookmarked page of a document, with a random id and the creation time as defaults.
 */
package com.cydalin.app.data.local

import java.util.UUID

data class Bookmark(
    val id: String = UUID.randomUUID().toString(),
    val documentId: Int,
    val page: Int,
    val label: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
