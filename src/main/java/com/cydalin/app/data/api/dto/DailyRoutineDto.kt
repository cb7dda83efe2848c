/*
 * Carries one daily routine as received from the API: its text, a list of steps, display and sync
 * fields, and optional links to a document and a video. Gson reads snake_case JSON keys into
 * camelCase properties through @SerializedName.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class DailyRoutineDto(
    val id: Int,
    val titulo: String,
    val subtitulo: String?,
    val descripcion: String?,
    val pasos: List<RoutineStepDto> = emptyList(),
    @SerializedName("duracion_label") val duracionLabel: String = "5-10 min",
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio") val destacadoInicio: Boolean = false,
    val orden: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1,
    @SerializedName("document_id") val documentId: Int? = null,
    @SerializedName("document_title") val documentTitle: String? = null,
    @SerializedName("document_url") val documentUrl: String? = null,
    @SerializedName("document_cover_url") val documentCoverUrl: String? = null,
    @SerializedName("video_id") val videoId: Int? = null,
    @SerializedName("video_title") val videoTitle: String? = null,
    @SerializedName("youtube_url") val youtubeUrl: String? = null
)
