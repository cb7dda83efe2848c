package com.cydalin.app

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

class PdfReaderTest : AppTest() {
    private lateinit var vm: ReaderViewModel

    @Before
    fun openManual() {
        logIn()
        vm = newViewModel()
        vm.load(2, backend.backend.baseUrl + "files/manual.pdf", 0)
        waitFor { vm.state.value !is ReaderState.Loading }
    }

    @Test
    fun aBookmarkToggledTwiceIsAddedThenRemoved() {
        vm.onPageChanged(1, 3, 1080)
        vm.toggleBookmark()
        assertTrue(vm.isCurrentPageBookmarked.value)
        assertEquals(listOf(1), vm.bookmarks.value.map { it.page })
        vm.toggleBookmark()
        assertFalse(vm.isCurrentPageBookmarked.value)
        assertTrue(vm.bookmarks.value.isEmpty())
    }

    @Test
    fun aNoteAddedIsListedAndItsDeletionRemovesIt() {
        vm.addNote("Leer con el grupo")
        val note = vm.notes.value.single()
        assertEquals("Leer con el grupo", note.text)
        vm.deleteNote(note.id)
        assertTrue(vm.notes.value.isEmpty())
    }

    @Test
    fun readingAndScrollModesPersistForANewViewModel() {
        vm.setReadingMode(ReadingMode.SEPIA)
        vm.setScrollMode(ScrollMode.entries.last())
        val again = newViewModel<ReaderViewModel>()
        assertEquals(ReadingMode.SEPIA, again.readingMode.value)
        assertEquals(ScrollMode.entries.last(), again.scrollMode.value)
    }

    @Test
    fun aPageChangePostsTheProgress() {
        vm.onPageChanged(2, 3, 1080)
        waitFor { requests("save_progress").isNotEmpty() }
        val body = requests("save_progress").single()
        assertEquals(2, body.get("document_id").asInt)
        assertEquals(2, body.get("page").asInt)
    }

    @Test
    fun theDictionaryGivesTheDefinitionAndNullForABlankWord() {
        assertEquals("Favor o bondad que se concede sin merecimiento.", runBlocking { vm.defineWord(" gracia ") })
        assertNull(runBlocking { vm.defineWord("  ") })
    }
}
