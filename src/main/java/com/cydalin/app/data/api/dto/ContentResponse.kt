package com.cydalin.app.data.api.dto

/** Wrapper semántico de respuesta. */
data class ContentResponse<T>(
    val success: Boolean,
    val data: T?,
    val message: String?,
)
