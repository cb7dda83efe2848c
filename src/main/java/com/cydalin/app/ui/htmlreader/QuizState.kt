/*
 * Holds one multiple-choice question, which starts unanswered with userAnswer set to -1.
 */
package com.cydalin.app.ui.htmlreader

data class QuizState(
    val question: String,
    val options: List<String>,
    val correct: Int,
    val explanation: String,
    val answered: Boolean = false,
    val userAnswer: Int = -1
)
