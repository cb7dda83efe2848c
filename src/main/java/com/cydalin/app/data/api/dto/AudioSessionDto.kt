/*
 * Holds one audio session read from JSON through Gson. @SerializedName ties the snake_case keys to
 * the camelCase properties.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id and titulo have no default. The four document fields are nullable and default to null.
 * subtitulo and descripcion are nullable but default to empty text.
 */
data class AudioSessionDto(
    val id: Int,
    val titulo: String,
    val subtitulo: String? = "",
    val descripcion: String? = "",
    @SerializedName("audio_url") val audioUrl: String = "",
    @SerializedName("duracion_label") val duracionLabel: String = "3 min",
    val tipo: String = "tts",
    @SerializedName("document_id") val documentId: Int? = null,
    @SerializedName("document_title") val documentTitle: String? = null,
    @SerializedName("document_url") val documentUrl: String? = null,
    @SerializedName("document_cover_url") val documentCoverUrl: String? = null,
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio") val destacadoInicio: Boolean = false,
    @SerializedName("orden_inicio") val ordenInicio: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1
)
