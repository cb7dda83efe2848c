/*
 * Holds one quiz question with its options, an integer correct field and a nullable explanation.
 */
package com.cydalin.app.data.api.dto

data class NotebookQuizDto(
    val question: String,
    val options: List<String>,
    val correct: Int,
    val explanation: String?
)
