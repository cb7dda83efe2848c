/*
 * Describes one round: id, theme, two string lists, the pairs between them and difficulty, all
 * defaulting empty.
 */
package com.cydalin.app.data.api.dto

data class VinculosSagradosRoundDto(
    val id: Int = 0,
    val tema: String = "",
    val izquierda: List<String> = emptyList(),
    val derecha: List<String> = emptyList(),
    val conexiones: List<VinculoConexionDto> = emptyList(), // pares correctos izquierda-derecha
    val dificultad: String = ""
)
