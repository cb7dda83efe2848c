/*
 * Carries one question record as plain fields, each defaulting to zero, an empty string or an
 * empty list.
 */
package com.cydalin.app.data.api.dto

data class QdqQuestionDto(
    val id: Int = 0,
    val cita: String = "",
    val autor: String = "",
    val opciones: List<String> = emptyList(),
    val contexto: String = "",
    val categoria: String = "",
    val dificultad: String = "",
)
