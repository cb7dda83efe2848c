/*
 * Holds one left-right string pair, both empty by default.
 */
package com.cydalin.app.data.api.dto

data class VinculoConexionDto(
    val izquierda: String = "",
    val derecha: String = ""
)
