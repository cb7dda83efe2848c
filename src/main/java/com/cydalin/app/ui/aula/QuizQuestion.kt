/*
 * A multiple-choice question; correct is the options index that a right answer must match.
 */
package com.cydalin.app.ui.aula

data class QuizQuestion(
    val text: String,
    val options: List<String>,
    val correct: Int,
    val explanation: String
)
