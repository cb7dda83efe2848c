package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── Oraciones guiadas ─────────────────────────────────────────

data class PrayerDto(
    val tema: String = "",
    @SerializedName("inicio_humano") val inicioHumano: String = "",
    @SerializedName("cita_biblica") val citaBiblica: String = "",
    @SerializedName("texto_biblico") val textoBiblico: String = "",
    @SerializedName("dios_habla") val diosHabla: String = "",
    @SerializedName("cierre_humano") val cierreHumano: String = "",
    @SerializedName("tts_text") val ttsText: String = ""
)
