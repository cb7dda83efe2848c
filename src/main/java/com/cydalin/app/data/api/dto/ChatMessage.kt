package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── Chat (wire model) ────────────────────────────────────────────────────
data class ChatMessage(
    val id: Int = 0,
    @SerializedName("from_user") val fromUser: String = "",
    @SerializedName("from_name") val fromName: String = "",
    val content: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    val mine: Boolean = false,
)
