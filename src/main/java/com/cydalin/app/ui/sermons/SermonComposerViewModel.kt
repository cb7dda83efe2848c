/*
 * Keeps the sermon composer screen's state in one StateFlow and runs repository calls to list,
 * generate, save, open, edit and delete sermons. Each repository action sets a busy flag, clears
 * the previous error, awaits an AppResult on viewModelScope and copies the outcome into the state.
 * A generated draft exists only in editText until saveDraft stores it together with
 * draftInputText, the input it was generated from. Successful saves, deletions and edits call
 * refresh so the list matches the repository. The init block loads the list once.
 */
package com.cydalin.app.ui.sermons

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.repository.AppResult
import com.cydalin.app.data.repository.SermonRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SermonComposerViewModel @Inject constructor(
    private val repo: SermonRepository,
) : ViewModel() {

    /**
     * All mutations go through update, so each coroutine applies its copy to the latest value
     * rather than overwriting another coroutine's change.
     */
    private val _ui = MutableStateFlow(SermonComposerUiState())
    val ui: StateFlow<SermonComposerUiState> = _ui.asStateFlow()

    init {
        refresh()
    }

    fun setInput(value: String) {
        _ui.update { it.copy(inputText = value) }
    }

    fun refresh() {
        viewModelScope.launch {
            // A stale error is cleared before the request so the screen shows only this call's
            // outcome.
            _ui.update { it.copy(isListLoading = true, error = null) }
            when (val result = repo.list()) {
                is AppResult.Success -> _ui.update {
                    it.copy(sermons = result.data, isListLoading = false)
                }
                is AppResult.Error -> _ui.update {
                    it.copy(isListLoading = false, error = result.message)
                }
            }
        }
    }

    fun generateDraft() {
        // The input is read once, before launching. For example, "   " trims to blank, so only the
        // error is set and no request is made.
        val word = _ui.value.inputText.trim()
        if (word.isBlank()) {
            _ui.update { it.copy(error = "Escribe una idea o texto biblico.") }
            return
        }
        viewModelScope.launch {
            _ui.update { it.copy(isGenerating = true, error = null, info = null) }
            when (val result = repo.generateDraft(word)) {
                is AppResult.Success -> _ui.update {
                    // Setting selected to null marks the text as a new draft rather than an edit
                    // of a stored sermon. draftInputText keeps the trimmed input, so later changes
                    // to inputText don't alter what saveDraft stores.
                    it.copy(
                        draftInputText = word,
                        selected = null,
                        editText = result.data.sermonText,
                        isDraftUnsaved = true,
                        isGenerating = false,
                        info = "Borrador generado. Aun no se guarda.",
                    )
                }
                is AppResult.Error -> _ui.update { it.copy(isGenerating = false, error = result.message) }
            }
        }
    }

    fun saveDraft() {
        val word = _ui.value.draftInputText.trim()
        val doc = _ui.value.editText.trim()
        // draftInputText is empty until generateDraft or open fills it, and a successful save
        // clears it again.
        if (word.isBlank() || doc.isBlank()) {
            _ui.update { it.copy(error = "Primero genera un borrador y luego guarda.") }
            return
        }
        viewModelScope.launch {
            _ui.update { it.copy(isSaving = true, error = null, info = null) }
            when (val result = repo.saveNew(word, doc)) {
                is AppResult.Success -> {
                    _ui.update {
                        it.copy(
                            inputText = "",
                            draftInputText = "",
                            selected = result.data,
                            editText = result.data.sermonText,
                            isDraftUnsaved = false,
                            isSaving = false,
                            info = "Sermon guardado.",
                        )
                    }
                    // refresh launches its own coroutine to reload the list so it includes the new
                    // sermon.
                    refresh()
                }
                is AppResult.Error -> _ui.update { it.copy(isSaving = false, error = result.message) }
            }
        }
    }

    fun open(id: Long) {
        viewModelScope.launch {
            _ui.update { it.copy(isListLoading = true, error = null) }
            when (val result = repo.detail(id)) {
                is AppResult.Success -> _ui.update {
                    it.copy(
                        isListLoading = false,
                        selected = result.data,
                        draftInputText = result.data.inputText,
                        editText = result.data.sermonText,
                        isDraftUnsaved = false,
                    )
                }
                is AppResult.Error -> _ui.update { it.copy(isListLoading = false, error = result.message) }
            }
        }
    }

    fun deleteSermon(id: Long) {
        viewModelScope.launch {
            // pendingDeletionId marks the sermon being deleted and is reset to null on both
            // success and error.
            _ui.update { it.copy(pendingDeletionId = id, error = null, info = null) }
            when (val result = repo.delete(id)) {
                is AppResult.Success -> {
                    _ui.update {
                        // The editor is cleared only when the deleted sermon is the open one. For
                        // example, with selected.id 5, deleting 3 leaves the editor untouched.
                        val removingSelected = it.selected?.id == id
                        it.copy(
                            selected = if (removingSelected) null else it.selected,
                            editText = if (removingSelected) "" else it.editText,
                            isDraftUnsaved = if (removingSelected) false else it.isDraftUnsaved,
                            pendingDeletionId = null,
                            info = "Sermon eliminado.",
                        )
                    }
                    refresh()
                }
                is AppResult.Error -> _ui.update {
                    it.copy(pendingDeletionId = null, error = result.message)
                }
            }
        }
    }

    fun updateEditText(text: String) {
        _ui.update {
            it.copy(
                editText = text,
                isDraftUnsaved = if (it.selected == null) true else it.isDraftUnsaved,
            )
        }
    }

    fun saveEdit() {
        // Returns silently when no sermon is selected, because new drafts are saved through
        // saveDraft instead.
        val selected = _ui.value.selected ?: return
        val doc = _ui.value.editText.trim()
        if (doc.isBlank()) {
            _ui.update { it.copy(error = "El documento del sermon no puede estar vacio.") }
            return
        }
        viewModelScope.launch {
            _ui.update { it.copy(isSaving = true, error = null, info = null) }
            // Sends the trimmed text with a fixed label as the third argument.
            when (val result = repo.update(selected.id, doc, "Edicion manual")) {
                is AppResult.Success -> {
                    _ui.update { it.copy(isSaving = false, info = "Cambios guardados.") }
                    // open reloads the stored sermon so the editor shows the persisted text, and
                    // refresh updates the list. Both launch separate coroutines that this method
                    // doesn't wait for.
                    open(selected.id)
                    refresh()
                }
                is AppResult.Error -> _ui.update { it.copy(isSaving = false, error = result.message) }
            }
        }
    }
}
