package com.cydalin.app.ui.companion

/** One chat turn; role is "user" or "assistant". */
data class CompanionMessage(
    val role: String,
    val content: String,
)
