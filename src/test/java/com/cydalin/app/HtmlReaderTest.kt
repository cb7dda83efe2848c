package com.cydalin.app

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.hasContentDescription
import com.cydalin.app.ui.htmlreader.HtmlReaderViewModel
import com.cydalin.app.ui.htmlreader.PersistentTtsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class HtmlReaderTest : AppTest() {
    private fun guia() = backend.backend.baseUrl + "files/guia.html"

    private fun opened(docId: Int, url: String): HtmlReaderViewModel {
        val vm = newViewModel<HtmlReaderViewModel>()
        vm.load(docId, url, "Guia de oracion")
        waitFor { !vm.ui.value.isLoading }
        return vm
    }

    @Test
    fun chaptersComeFromTheTocOrTheHeadingsAndTheDocumentIsCached() {
        logIn()
        val vm = opened(1, guia())
        assertEquals(listOf("Capitulo 1: Empezar a orar", "Capitulo 2: La oracion constante"), vm.ui.value.chapters)
        assertEquals(listOf("cap1", "cap2"), vm.ui.value.tocAnchors)
        assertTrue(vm.ui.value.html!!.contains("data-cydalin-reader-bridge"))
        assertTrue(compose.activity.cacheDir.listFiles()!!.any { it.name.startsWith("cydalin_html_1_") })

        val plain = File(compose.activity.filesDir, "plain.html").apply {
            writeText("<html><body><h2 id=\"a\">Uno</h2><p>x</p><h2 id=\"b\">Dos</h2></body></html>")
        }
        assertEquals(listOf("Uno", "Dos"), opened(2, plain.path).ui.value.chapters)
    }

    @Test
    fun aNoteAddedIsListedAndDeleted() {
        logIn()
        val vm = opened(1, guia())
        vm.addNote("conversacion sincera", "Orar con sinceridad")
        waitFor { runBlocking { vm.notes.first() }.isNotEmpty() }
        val note = runBlocking { vm.notes.first() }.single()
        assertEquals("Orar con sinceridad", note.noteText)
        vm.deleteNote(note.id)
        waitFor { runBlocking { vm.notes.first() }.isEmpty() }
    }

    @Test
    fun aQuizAnsweredAndAFinishedSessionStoreTheScore() {
        logIn()
        val vm = opened(1, guia())
        vm.generateQuizQuestion("Orar sin cesar significa mantener el corazon atento durante todo el dia. La constancia transforma.")
        waitFor { vm.ui.value.quizQuestion != null }
        vm.answerQuiz(vm.ui.value.quizQuestion!!.correct)
        assertEquals(1 to 1, vm.ui.value.sessionScore to vm.ui.value.sessionTotal)
        vm.finishStudySession()
        assertEquals("Calificación final: 100%", vm.ui.value.summary)
        val db = compose.activity.getDatabasePath("cydalin.db").path
        waitFor {
            SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).use {
                it.rawQuery("SELECT score, totalQuestions FROM study_sessions WHERE documentId = 1", null).use { c ->
                    c.moveToFirst() && c.getInt(0) == 1 && c.getInt(1) == 1
                }
            }
        }
    }

    @Test
    fun theOpenReaderFollowsTheNarrationServiceFromStartToStop() {
        logIn()
        scrollToText("Capitulos sobre la oracion diaria")
        clickText("Capitulos sobre la oracion diaria")
        waitForText("Estudiar con IA")
        waitFor { compose.onAllNodes(hasContentDescription("Resumir")).fetchSemanticsNodes().isNotEmpty() }
        val service = Robolectric.buildService(PersistentTtsService::class.java).create()
        service.withIntent(Intent(PersistentTtsService.ACTION_START).putExtra(PersistentTtsService.EXTRA_TEXT, "Primera frase. Segunda frase.")).startCommand(0, 1)
        waitFor { compose.onAllNodes(hasContentDescription("Detener resumen")).fetchSemanticsNodes().isNotEmpty() }
        service.withIntent(Intent(PersistentTtsService.ACTION_STOP)).startCommand(0, 2)
        waitFor { compose.onAllNodes(hasContentDescription("Resumir")).fetchSemanticsNodes().isNotEmpty() }
    }
}
