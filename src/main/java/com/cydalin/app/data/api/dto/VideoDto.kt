/*
 * Describes one video as read from API JSON, with @SerializedName mapping snake_case keys such as
 * youtube_url onto camelCase properties. It holds a YouTube link beside alternate URL and file
 * fields, plus download and home-highlight flags with an ordering number.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * Only subtitulo is nullable; id, titulo and youtubeUrl have no defaults, while sourceType
 * defaults to "youtube", contenidoFuente to "app" and syncVersion to 1.
 */
data class VideoDto(
    val id: Int,
    val titulo: String,
    val subtitulo: String?,
    @SerializedName("youtube_url") val youtubeUrl: String,
    @SerializedName("video_url") val videoUrl: String = "",
    @SerializedName("source_type") val sourceType: String = "youtube",
    @SerializedName("video_file") val videoFile: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String = "",
    @SerializedName("descripcion_corta") val descripcionCorta: String = "",
    val duracion: String = "",
    val canal: String = "",
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio")  val destacadoInicio: Boolean = false,
    @SerializedName("orden_inicio")      val ordenInicio: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1
)
