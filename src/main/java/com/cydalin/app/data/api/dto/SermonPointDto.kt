/*
 * One sermon point, covering principle, explanation, original context, present application,
 * illustration and exhortation, each defaulting to empty.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SermonPointDto(
    val principio: String = "",
    val explicacion: String = "",
    @SerializedName("contexto_original") val contextoOriginal: String = "",
    @SerializedName("aplicacion_actual") val aplicacionActual: String = "",
    val ilustracion: String = "",
    val exhortacion: String = ""
)
