/*
 * Pairs a summary text with a chapter label that may be null.
 */
package com.cydalin.app.data.api.dto

data class NotebookSummaryDto(
    val chapter: String?,
    val summary: String
)
