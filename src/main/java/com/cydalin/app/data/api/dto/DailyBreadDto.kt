package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/** Bloque pan de cada día. Mantiene nombres snake_case del backend. */
data class DailyBreadDto(
    val emocion: String = "",
    @SerializedName("texto_base") val textoBase: String = "",
    val versiculo: String = "",
    val reflexion: String = "",
    @SerializedName("mensaje_final") val mensajeFinal: String = "",
    @SerializedName("tts_text") val ttsText: String = "",
)
