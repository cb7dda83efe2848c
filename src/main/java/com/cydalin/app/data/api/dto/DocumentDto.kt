/*
 * Carries one document as received from the API: its file name, URL, an optional cover URL, a page
 * progress value, and source, download and home-ordering fields. @SerializedName maps the
 * snake_case keys. Omitting progresoPagina from the constructor gives 0.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class DocumentDto(
    val id: Int,
    val titulo: String,
    val descripcion: String?,
    val archivo: String,
    val url: String,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("progreso_pagina") val progresoPagina: Int = 0,
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio") val destacadoInicio: Boolean = false,
    @SerializedName("orden_inicio") val ordenInicio: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1
)
