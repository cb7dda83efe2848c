/*
 * Immutable snapshot of the classroom screen: courses, the open course and lesson, mentor chat, XP
 * progress and the current quiz. It is replaced through copy on every change, and a null
 * quizCorrect means the quiz is unanswered.
 */
package com.cydalin.app.ui.aula

import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule

data class AulaUiState(
    val isLoading: Boolean = false,
    val courses: List<AulaCurso> = emptyList(),
    val selectedCourse: AulaCurso? = null,
    val selectedModule: AulaModule? = null,
    val chatHistory: List<ChatEntry> = emptyList(),
    val isMentorTyping: Boolean = false,
    val xp: Int = 0,
    val level: Int = 1,
    val streak: Int = 0,
    val xpToNextLevel: Int = 1000,
    val quiz: QuizQuestion? = null,
    val quizAnswered: Boolean = false,
    val quizCorrect: Boolean? = null,
    val errorMessage: String? = null
)
