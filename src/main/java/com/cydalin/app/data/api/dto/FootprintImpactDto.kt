/*
 * Holds three integer scores; FootprintScenarioDto nests one for each option, and each score
 * defaults to 0.
 */
package com.cydalin.app.data.api.dto

data class FootprintImpactDto(
    val relaciones: Int = 0,
    val integridad: Int = 0,
    val proposito: Int = 0
)
