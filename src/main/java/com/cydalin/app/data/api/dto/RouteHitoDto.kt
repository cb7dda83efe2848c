/*
 * Holds one route entry; Gson maps the JSON key orden_clave to ordenClave, and every field
 * defaults to zero or empty.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class RouteHitoDto(
    val id: Int = 0,
    val hito: String = "",
    val descripcion: String = "",
    val referencia: String = "",
    val etapa: String = "",
    @SerializedName("orden_clave") val ordenClave: Int = 0,
)
