package com.cydalin.app.data.api.dto

// ── Auth responses ──────────────────────────────────────────────────────────
data class AuthResponse(
    val success: Boolean,
    val message: String?,
    val data: AuthData?,
)
