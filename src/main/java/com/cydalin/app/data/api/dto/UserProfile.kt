package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── perfil público de un usuario ─────────────────────────────────

data class UserProfile(
    val username: String = "",
    @SerializedName("full_name")  val fullName: String = "",
    @SerializedName("books_read") val booksRead: Int = 0,
    @SerializedName("notes_count") val notesCount: Int = 0,
    val followers: Int = 0,
    val following: Int = 0,
    val bio: String = ""
)
