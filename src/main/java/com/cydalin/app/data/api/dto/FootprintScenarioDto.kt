/*
 * Describes one footprint scenario whose two options are each paired with a nested
 * FootprintImpactDto; Gson reads snake_case keys through @SerializedName.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * If impacto_a or impacto_b is absent, the default gives that option zero scores rather than null.
 */
data class FootprintScenarioDto(
    val id: Int = 0,
    val escenario: String = "",
    @SerializedName("opcion_a") val opcionA: String = "",
    @SerializedName("opcion_b") val opcionB: String = "",
    @SerializedName("impacto_a") val impactoA: FootprintImpactDto = FootprintImpactDto(),
    @SerializedName("impacto_b") val impactoB: FootprintImpactDto = FootprintImpactDto(),
    val reflexion: String = "",
    val categoria: String = ""
)
