/*
 * Holds one course and its modules read from JSON through Gson, with the same download, home and
 * sync fields as the audio session.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an instance can be built with no arguments and modulos starts
 * as an empty list.
 */
data class AulaCurso(
    val id: Int = 0,
    val titulo: String = "",
    val descripcion: String = "",
    val progreso: Int = 0,
    val imagen: String = "",
    val modulos: List<AulaModule> = emptyList(),
    val instructor: String = "",
    val duracion: String = "",
    val estudiantes: Int = 0,
    @SerializedName("contenido_fuente") val contenidoFuente: String = "app",
    @SerializedName("permitir_descarga") val permitirDescarga: Boolean = false,
    @SerializedName("destacado_inicio") val destacadoInicio: Boolean = false,
    @SerializedName("orden_inicio") val ordenInicio: Int = 0,
    @SerializedName("sync_version") val syncVersion: Int = 1
)
