/*
 * Tests HtmlReaderViewModel and the HTML reader screen using guia.html from the backend. Chapters
 * come from the table of contents or, without one, from the headings, and the document is cached
 * by id. Notes can be added and deleted. A finished study session shows its grade and is stored in
 * the cydalin.db database. Saved highlights are painted again when the document reopens, and the
 * summary button follows PersistentTtsService. The WebView is found by walking the view tree and
 * driven through Robolectric shadows, so the test supplies the page's answers and callbacks
 * itself.
 */
package com.cydalin.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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
import org.robolectric.Shadows.shadowOf
import java.io.File

class HtmlReaderTest : AppTest() {
    private fun guia() = backend.backend.baseUrl + "files/guia.html"

    /**
     * Loads the given id and url under the title "Guia de oracion" and returns only after loading
     * ends.
     */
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
        // With a table of contents, chapter titles and their anchors cap1 and cap2 are taken from
        // it in order.
        assertEquals(listOf("Capitulo 1: Empezar a orar", "Capitulo 2: La oracion constante"), vm.ui.value.chapters)
        assertEquals(listOf("cap1", "cap2"), vm.ui.value.tocAnchors)
        assertTrue(vm.ui.value.html!!.contains("data-cydalin-reader-bridge"))
        assertTrue(compose.activity.cacheDir.listFiles()!!.any { it.name.startsWith("cydalin_html_1_") })

        // A file with no table of contents, written to filesDir and loaded by path, gets its
        // chapters from the h2 headings in document order.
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
        // notes is a flow, and first() takes its current value. Running it inside waitFor polls
        // until the insert shows.
        waitFor { runBlocking { vm.notes.first() }.isNotEmpty() }
        val note = runBlocking { vm.notes.first() }.single()
        assertEquals("Orar con sinceridad", note.noteText)
        // Deleting by the note's id must empty the list again.
        vm.deleteNote(note.id)
        waitFor { runBlocking { vm.notes.first() }.isEmpty() }
    }

    private fun openGuiaFromHome() {
        scrollToText("Capitulos sobre la oracion diaria")
        clickText("Capitulos sobre la oracion diaria")
        waitForText("Estudiar con IA")
    }

    private fun webView(): WebView {
        var found: WebView? = null
        // Walks the tree depth-first through every ViewGroup; when there are several WebViews, the
        // last one met is kept.
        fun walk(v: View) {
            if (v is WebView) found = v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // The walk runs on the UI thread and repeats until a WebView is present.
        waitFor { compose.runOnUiThread { walk(compose.activity.window.decorView) }; found != null }
        return found!!
    }

    /**
     * Opens the app database read-only and returns the first column of the first row, or 0 when
     * there is no row; use closes both the database and the cursor.
     */
    private fun countIn(sql: String): Int =
        SQLiteDatabase.openDatabase(compose.activity.getDatabasePath("cydalin.db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery(sql, null).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
        }

    @Test
    fun aFinishedSessionShowsItsScoreAndStoresIt() {
        logIn()
        openGuiaFromHome()
        clickText("Estudiar con IA")
        clickText("Generar pregunta")
        val web = webView()
        // The page answers getPageText().
        compose.runOnUiThread {
            // The reply is a JSON-encoded string, quotes included, as evaluateJavascript delivers
            // results.
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"Orar sin cesar significa mantener el corazon atento durante todo el dia. La constancia transforma.\"")
        }
        // Choosing "significa" answers the single question right, so the grade is 100% and one row
        // with score 1 of 1 is stored for document 1.
        waitForText("significa")
        clickText("significa")
        clickText("Terminar sesión")
        waitForText("Calificación final: 100%")
        waitFor { countIn("SELECT COUNT(*) FROM study_sessions WHERE documentId = 1 AND score = 1 AND totalQuestions = 1") == 1 }
    }

    @Test
    fun aSavedHighlightIsPaintedWhenTheDocumentOpensAgain() {
        logIn()
        openGuiaFromHome()
        // The page reports a highlight made with "Resaltar".
        val bridge = shadowOf(webView()).getJavascriptInterface("CydaLinReader")
        // onHighlight is called by reflection with text, index and color, and isAccessible is set
        // so the call goes through regardless of the bridge class's visibility.
        bridge.javaClass.getMethod("onHighlight", String::class.java, Int::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "oracion constante", 3, "#FFD700")
        waitFor { countIn("SELECT COUNT(*) FROM highlights WHERE documentId = 1") == 1 }
        // The back press leaves the reader so that reopening it loads the highlights again.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        openGuiaFromHome()
        val web = webView()
        // onPageFinished is fired by hand to start the repaint. The last evaluated script must be
        // a single paintHighlights call carrying the stored highlight as JSON.
        compose.runOnUiThread { shadowOf(web).webViewClient.onPageFinished(web, guia()) }
        waitFor { shadowOf(web).lastEvaluatedJavascript.startsWith("paintHighlights(") }
        assertEquals(
            """paintHighlights([{"index":3,"text":"oracion constante","color":"#FFD700"}])""",
            shadowOf(web).lastEvaluatedJavascript,
        )
    }

    @Test
    fun theOpenReaderFollowsTheNarrationServiceFromStartToStop() {
        logIn()
        scrollToText("Capitulos sobre la oracion diaria")
        clickText("Capitulos sobre la oracion diaria")
        waitForText("Estudiar con IA")
        waitFor { compose.onAllNodes(hasContentDescription("Resumir")).fetchSemanticsNodes().isNotEmpty() }
        // The service is built and created through Robolectric apart from the screen. The start
        // intent with text turns the button into "Detener resumen", and the stop intent turns it
        // back into "Resumir".
        val service = Robolectric.buildService(PersistentTtsService::class.java).create()
        service.withIntent(Intent(PersistentTtsService.ACTION_START).putExtra(PersistentTtsService.EXTRA_TEXT, "Primera frase. Segunda frase.")).startCommand(0, 1)
        waitFor { compose.onAllNodes(hasContentDescription("Detener resumen")).fetchSemanticsNodes().isNotEmpty() }
        service.withIntent(Intent(PersistentTtsService.ACTION_STOP)).startCommand(0, 2)
        waitFor { compose.onAllNodes(hasContentDescription("Resumir")).fetchSemanticsNodes().isNotEmpty() }
    }
}
