/*
 * Tests ReaderViewModel and the PDF reader screen with manual.pdf from the backend. It covers
 * swiping pages and saving progress, recovery after a download cut short, and keeping only the
 * pages near the current one. It also covers notes, bookmarks, reading and scroll modes that
 * persist, and the dictionary. The lazy vm loads document 2 on first use and waits until it leaves
 * Loading, so tests that only use the screen never build it.
 */
package com.cydalin.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.data.local.ScrollMode
import com.cydalin.app.ui.reader.ReaderState
import com.cydalin.app.ui.reader.ReaderViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File

class PdfReaderTest : AppTest() {
    private val vm by lazy {
        newViewModel<ReaderViewModel>().also {
            it.load(2, backend.backend.baseUrl + "files/manual.pdf", 0)
            waitFor { it.state.value !is ReaderState.Loading }
        }
    }

    @Before
    fun signIn() = logIn()

    private fun openFromHome() {
        scrollToText("Manual del discipulo")
        clickText("Manual del discipulo")
        // "1 / 3" shows the manual's three pages with the first one open.
        waitForText("1 / 3")
    }

    @Test
    fun theManualOpensOnPageOneAndASwipeShowsPageTwoAndSavesIt() {
        openFromHome()
        waitFor { compose.onAllNodes(hasContentDescription("Página 1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeLeft() }
        waitForText("2 / 3")
        // The swipe to "2 / 3" is saved with page 1, so the label counts from one while the saved
        // page counts from zero.
        waitFor { requests("save_progress").any { it.get("page").asInt == 1 } }
        assertEquals(2, requests("save_progress").last().get("document_id").asInt)
    }

    @Test
    fun aDownloadCutShortShowsTheErrorAndOpeningAgainGetsTheWholeManual() {
        // The first open gets a short file and shows the error; after Volver, opening again must
        // load the whole manual.
        backend.backend.truncatedFiles += "manual.pdf"
        scrollToText("Manual del discipulo")
        clickText("Manual del discipulo")
        waitForText("No se pudo cargar el documento")
        clickText("Volver")
        openFromHome()
    }

    @Test
    fun readingOnKeepsOnlyThePagesNearTheCurrentOne() {
        // Writes a file of eight page objects under the name cydalin_doc_9.pdf in the cache
        // directory, which the reader then opens as document 9.
        File(compose.activity.cacheDir, "cydalin_doc_9.pdf").writeText("%PDF-1.4\n" + (1..8).joinToString("\n") { "$it 0 obj << /Type /Page >> endobj" })
        val reader = newViewModel<ReaderViewModel>()
        reader.load(9, backend.backend.baseUrl + "files/libro.pdf", 0)
        waitFor { 1 in reader.pages.value }
        // Each move to page p waits until page p + 1 is loaded. After page 6, only pages 4 to 7
        // remain: two pages before the current one and one after.
        for (page in 1..6) {
            reader.onPageChanged(page, 8, 100)
            waitFor { page + 1 in reader.pages.value }
        }
        assertEquals(setOf(4, 5, 6, 7), reader.pages.value.keys)
    }

    @Test
    fun theNotesPanelAddsANoteToTheOpenPageAndDeletesIt() {
        openFromHome()
        clickText("Notas")
        compose.onNode(hasSetTextAction()).performTextInput("Leer con el grupo")
        clickText("Agregar nota")
        waitForText("Pág. 1: Leer con el grupo")
        compose.onNodeWithContentDescription("Eliminar nota").performClick()
        waitFor { compose.onAllNodes(hasText("Leer con el grupo", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aBookmarkToggledTwiceIsAddedThenRemoved() {
        // Setting the current page to 1 of 3 first makes the bookmark land on page 1; the second
        // toggle removes it.
        vm.onPageChanged(1, 3, 1080)
        vm.toggleBookmark()
        assertTrue(vm.isCurrentPageBookmarked.value)
        assertEquals(listOf(1), vm.bookmarks.value.map { it.page })
        vm.toggleBookmark()
        assertFalse(vm.isCurrentPageBookmarked.value)
        assertTrue(vm.bookmarks.value.isEmpty())
    }

    @Test
    fun readingAndScrollModesPersistForANewViewModel() {
        vm.setReadingMode(ReadingMode.SEPIA)
        // Using the last ScrollMode entry avoids naming a mode; the new view model must read both
        // choices back.
        vm.setScrollMode(ScrollMode.entries.last())
        val again = newViewModel<ReaderViewModel>()
        assertEquals(ReadingMode.SEPIA, again.readingMode.value)
        assertEquals(ScrollMode.entries.last(), again.scrollMode.value)
    }

    @Test
    fun theDictionaryGivesTheDefinitionAndNullForABlankWord() {
        // The word is trimmed before lookup, and a blank word gives null.
        assertEquals("Favor o bondad que se concede sin merecimiento.", runBlocking { vm.defineWord(" gracia ") })
        assertNull(runBlocking { vm.defineWord("  ") })
    }
}
