package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── Verbo Vivo ───────────────────────────────────────────────────

data class VerboVivoRoundDto(
    val id: Int = 0,
    val referencia: String = "",
    @SerializedName("texto_objetivo") val textoObjetivo: String = "",
    val bloques: List<String> = emptyList(),
    val dificultad: String = ""
)
