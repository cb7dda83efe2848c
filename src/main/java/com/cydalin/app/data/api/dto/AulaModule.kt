package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

// ── Aulas (wire model) ──────────────────────────────────────────────────
data class AulaModule(
    val id: Int = 0,
    val titulo: String = "",
    val descripcion: String = "",
    val tipo: String = "video",
    val completado: Boolean = false,
    val progreso: Int = 0,
    val url: String = "",
    val duracion: String = "",
    @SerializedName("orden") val orden: Int = 0,
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("sync_version") val syncVersion: Int = 1,
)
