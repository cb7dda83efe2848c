package com.cydalin.app.data.api.dto

/** Respuesta del companion IA. */
data class CompanionReplyDto(
    val reply: String,
    val crisis: Boolean = false,
    val model: String? = null,
)
