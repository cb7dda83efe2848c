package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

/** Ronda del juego del alfabeto: una pregunta por letra. */
data class AlphabetGameRoundDto(
    val id: Int = 0,
    val questions: List<AlphabetQuestionDto> = emptyList(),
)

/** correctIndex points into options. */
data class AlphabetQuestionDto(
    val letter: String = "",
    val question: String = "",
    val options: List<String> = emptyList(),
    @SerializedName("correct_index") val correctIndex: Int = 0,
)
