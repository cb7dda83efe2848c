package com.cydalin.app.data.api.dto

/** Game round returned by the backend. */
data class CentinelaRoundDto(
    val id: Int = 0,
    val referencia: String = "",
    val texto: String = "",
    val segmentos: List<String> = emptyList(),
    val errores: List<String> = emptyList(),
    val dificultad: String = "",
    val categoria: String = "",
)
