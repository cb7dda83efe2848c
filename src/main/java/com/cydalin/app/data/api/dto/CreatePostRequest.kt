package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ---------- Community ----------
data class CreatePostRequest(
    val content: String,
    @SerializedName("document_id") val documentId: Int? = null,
    val page: Int? = null,
)
