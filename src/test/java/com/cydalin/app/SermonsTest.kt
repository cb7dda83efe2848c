/*
 * Tests SermonComposerViewModel and the sermon writer overlay opened from Perfil. A generated
 * draft saved through create_sermon shows in the overlay's list. An opened sermon can be edited
 * and saved. A row's Eliminar deletes the sermon by id, and a blank idea is rejected without a
 * request. The @Before hook logs in, builds the view model and waits for the first list load to
 * end, so later waits on the list are not satisfied by that load.
 */
package com.cydalin.app

import com.cydalin.app.ui.sermons.SermonComposerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import org.junit.Test

class SermonsTest : AppTest() {
    private lateinit var vm: SermonComposerViewModel
    /**
     * The getter reads vm.ui.value on every use, so checks see the latest state.
     */
    private val ui get() = vm.ui.value

    @Before
    fun signIn() {
        logIn()
        vm = newViewModel()
        waitFor { !ui.isListLoading }
    }

    /**
     * Generates a draft from the idea, waits until it is unsaved and generation is over, saves it,
     * and returns the id of the first listed sermon.
     */
    private fun savedDraft(idea: String): Long {
        vm.setInput(idea)
        vm.generateDraft()
        waitFor { ui.isDraftUnsaved && !ui.isGenerating }
        vm.saveDraft()
        waitFor { ui.sermons.isNotEmpty() && !ui.isSaving }
        return ui.sermons.first().id
    }

    @Test
    fun aDraftGeneratedAndSavedAppearsInTheListShownByTheOverlay() {
        clickText("Perfil")
        clickText("Escritor de Sermones")
        compose.onNode(hasSetTextAction()).performTextInput("La fe en la prueba")
        clickText("Generar borrador")
        waitForText("La fe en la prueba nos invita")
        clickText("Guardar sermón")
        // The row shows the start of the text followed by an ellipsis.
        waitFor { compose.onAllNodes(hasText("· La fe en la prueba…", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("La fe en la prueba", requests("create_sermon").single().get("input_text").asString)
    }

    @Test
    fun anOpenedSermonEditedAndSavedShowsTheNewText() {
        val id = savedDraft("Esperanza")
        vm.open(id)
        waitFor { ui.selected?.id == id && !ui.isListLoading }
        vm.updateEditText("# Esperanza\n\nTexto nuevo")
        vm.saveEdit()
        waitFor { ui.info == "Cambios guardados." }
        // Both the edit text and the selected sermon must carry the new text after the save.
        waitFor { ui.editText == "# Esperanza\n\nTexto nuevo" && ui.selected?.sermonText == ui.editText }
    }

    @Test
    fun aSermonWithALongTitleIsDeletedThroughItsRow() {
        // A long title checks that the row still offers its Eliminar action.
        val id = savedDraft("Esperanza en tiempos dificiles")
        clickText("Perfil")
        clickText("Escritor de Sermones")
        waitForText("Esperanza en tiempos dificiles")
        clickText("Eliminar")
        waitFor { compose.onAllNodes(hasText("Esperanza en tiempos dificiles", substring = true)).fetchSemanticsNodes().isEmpty() }
        assertEquals(id, requests("delete_sermon").single().get("id").asLong)
    }

    @Test
    fun aBlankIdeaMakesNoCall() {
        vm.setInput("   ")
        vm.generateDraft()
        // The error is set at once by generateDraft, and no generate_sermon_draft request is made.
        assertEquals("Escribe una idea o texto biblico.", ui.error)
        assertTrue(requests("generate_sermon_draft").isEmpty())
    }
}
