/*
 * Holds one ethics dilemma parsed by Gson; @SerializedName maps snake_case keys such as opcion_a
 * to camelCase properties.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin emits a no-arg constructor and keys missing from the JSON
 * keep these values.
 */
data class EthicsDilemmaDto(
    val id: Int = 0,
    val situacion: String = "",
    @SerializedName("opcion_a") val opcionA: String = "",
    @SerializedName("opcion_b") val opcionB: String = "",
    @SerializedName("opcion_sabia") val opcionSabia: String = "",
    val principio: String = "",
    val referencia: String = "",
    val categoria: String = "",
    val intensidad: String = ""
)
