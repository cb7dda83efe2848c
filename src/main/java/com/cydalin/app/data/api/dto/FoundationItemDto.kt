/*
 * Holds one concept entry read from JSON; property names match the JSON keys directly, with
 * defaults of empty or 0.
 */
package com.cydalin.app.data.api.dto

data class FoundationItemDto(
    val id: Int = 0,
    val concepto: String = "",
    val definicion: String = "",
    val referencia: String = "",
    val tema: String = "",
    val dificultad: String = ""
)
