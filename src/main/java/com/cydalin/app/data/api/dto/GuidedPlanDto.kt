package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── Planes guiados ────────────────────────────────────────────

data class GuidedPlanDto(
    val id: Int,
    val titulo: String,
    val categoria: String = "",
    val descripcion: String = "",
    val pasos: List<String> = emptyList(),
    @SerializedName("color_hex") val colorHex: String = "#0EA5E9",
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio") val destacadoInicio: Boolean = false,
    @SerializedName("orden_inicio") val ordenInicio: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1
)
