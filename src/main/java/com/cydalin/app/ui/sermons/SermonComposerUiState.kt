/*
 * Holds the sermon composer's loading flags, text fields, sermon list, current selection and
 * one-off messages in one immutable data class.
 */
package com.cydalin.app.ui.sermons

import com.cydalin.app.data.api.dto.SermonDto

/**
 * Every field has a default, so SermonComposerUiState() yields an idle, empty state.
 */
data class SermonComposerUiState(
    val isListLoading: Boolean = false,
    val isGenerating: Boolean = false,
    val isSaving: Boolean = false,
    val inputText: String = "",
    val draftInputText: String = "",
    val sermons: List<SermonDto> = emptyList(),
    val selected: SermonDto? = null,
    val editText: String = "",
    val isDraftUnsaved: Boolean = false,
    val pendingDeletionId: Long? = null,
    val error: String? = null,
    val info: String? = null,
)
