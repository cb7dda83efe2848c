/*
 * Structured sermon body with title, base text, introduction, ordered points and conclusion,
 * nested in SermonDto.sermon.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SermonBodyDto(
    val titulo: String = "",
    @SerializedName("texto_base") val textoBase: String = "",
    val introduccion: String = "",
    val puntos: List<SermonPointDto> = emptyList(),
    val conclusion: String = ""
)
