/*
 * Holds one community post read from JSON. Its snake_case keys map to camelCase properties, and
 * the document reference and page are nullable.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor.
 */
data class CommunityPost(
    val id: Int = 0,
    @SerializedName("user_name") val userName: String = "",
    @SerializedName("full_name") val fullName: String = "",
    val content: String = "",
    @SerializedName("document_id") val documentId: Int? = null,
    @SerializedName("document_title") val documentTitle: String? = null,
    val page: Int? = null,
    val likes: Int = 0,
    val comments: Int = 0,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("is_liked") val isLiked: Boolean = false,
)
