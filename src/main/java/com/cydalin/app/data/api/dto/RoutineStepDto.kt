/*
 * Holds one routine step; duration is kept as text, not a number.
 */
package com.cydalin.app.data.api.dto

data class RoutineStepDto(
    val title: String = "",
    val duration: String = "",
    val description: String = "",
)
