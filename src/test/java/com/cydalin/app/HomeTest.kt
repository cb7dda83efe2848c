/*
 * UI and view-model tests of the home screen. They cover the document and video lists, and the
 * continue-reading card opening the first document and caching it. They also cover lists still
 * filling from cache when the backend is stopped, the minimum search length, and back presses
 * stepping out of a game and then the games overlay. The last test finds and opens a video through
 * the library search. Each test logs in before touching the screen.
 */
package com.cydalin.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.cydalin.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class HomeTest : AppTest() {

    @Test
    fun homeListsTheDocumentsAndVideosAndTheContinueReadingCardOpensTheFirstDocument() {
        logIn()
        scrollToText("Esperanza en la prueba")
        scrollToText("Manual del discipulo")
        scrollToText("Lista para empezar")
        clickText("Lista para empezar")
        waitForText("Estudiar con IA")
        // The reader fetched document 1 from its url and cached it under that id.
        waitFor { compose.activity.cacheDir.listFiles().orEmpty().any { it.name.startsWith("cydalin_html_1_") } }
    }

    @Test
    fun documentsStillShowFromTheCacheWhenTheBackendFails() {
        logIn()
        // Reaching this title first means the documents were loaded while the backend still ran;
        // the new view model must then fall back to what was kept.
        scrollToText("Guia de oracion")
        backend.backend.stop()
        val vm = newViewModel<HomeViewModel>()
        // Waiting for loading to end makes sure the lists checked below are the ones left after
        // the failed call.
        waitFor { !vm.state.value.isLoading }
        assertTrue(vm.state.value.documents.any { it.titulo == "Guia de oracion" })
        assertTrue(vm.state.value.videos.any { it.titulo == "Esperanza en la prueba" })
    }

    @Test
    fun aOneLetterSearchMakesNoCallAndARealOneListsResults() {
        logIn()
        val vm = newViewModel<HomeViewModel>()
        // A one-letter query sends no search_content request and leaves the results empty; the
        // four-letter query is sent as q exactly as typed.
        vm.search("g")
        assertTrue(requests("search_content").isEmpty())
        assertTrue(vm.state.value.searchResults.isEmpty())
        vm.search("guia")
        waitFor { vm.state.value.searchResults.isNotEmpty() }
        assertEquals("guia", requests("search_content").single().get("q").asString)
    }

    @Test
    fun backClosesTheOpenGameThenTheOverlayAndStaysOnHome() {
        logIn()
        clickText("Juegos")
        clickText("Ecos de los Profetas")
        waitForText("← Juegos")
        // Each back call dispatches a system back press on the UI thread and then waits for
        // Compose to go idle, so its effect is visible before the next check.
        val back = { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }
        back()
        // The first back leaves the game, so the games list shows again and the game's "← Juegos"
        // link is gone.
        waitForText("Vinculos Sagrados")
        assertTrue(compose.onAllNodes(hasText("← Juegos")).fetchSemanticsNodes().isEmpty())
        back()
        // The second back closes the overlay, whose streak label disappears. The activity must not
        // be finishing, and home's Perfil tab stays shown.
        waitFor { compose.onAllNodes(hasText("Racha de juego", substring = true)).fetchSemanticsNodes().isEmpty() }
        assertFalse(compose.activity.isFinishing)
        compose.onNodeWithText("Perfil").assertIsDisplayed()
    }

    @Test
    fun aVideoFoundInTheLibraryOpensThePlayer() {
        logIn()
        waitForText("Seguir leyendo") // the hero card's "Biblioteca" gives way once the documents are in
        clickText("Biblioteca")
        compose.onNode(hasSetTextAction()).performTextInput("trabajo")
        waitForText("Fe y trabajo")
        clickText("Fe y trabajo")
        // The comments heading and the like button identify the video player screen.
        waitForText("Comentarios (te quedan")
        compose.onNodeWithContentDescription("Me gusta").assertIsDisplayed()
    }
}
