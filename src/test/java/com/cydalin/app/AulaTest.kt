/*
 * Tests the Aula screen and its view model against the backend rule set up in AppTest. Each test
 * starts signed in, with a fresh AulaViewModel whose courses and stats have loaded. It then drives
 * the view model directly or clicks through the UI, and checks the resulting state and the
 * requests the backend recorded. Some tests change the backend mid-test through stop,
 * failingActions or aiReplies to reach the fallback and error paths.
 */
package com.cydalin.app

import com.cydalin.app.ui.aula.AulaViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AulaTest : AppTest() {
    private lateinit var vm: AulaViewModel
    /**
     * Read again on each access, so waitFor conditions always see the latest state.
     */
    private val state get() = vm.state.value

    @Before
    fun openAula() {
        logIn()
        vm = newViewModel()
        waitFor { !state.isLoading && state.courses.isNotEmpty() && state.streak == 1 } // courses and stats in
    }

    @Test
    fun coursesAreCachedAndShowFromTheCacheWhenTheBackendFails() {
        clickText("Aula")
        waitForText("Fundamentos de la fe")
        // The UI visit above runs first so the courses are cached before the backend stops; the
        // new view model can then get them only from that cache.
        backend.backend.stop()
        val offline = newViewModel<AulaViewModel>()
        waitFor { !offline.state.value.isLoading && offline.state.value.courses.isNotEmpty() }
        val course = offline.state.value.courses.first { it.titulo == "Fundamentos de la fe" }
        assertEquals(listOf("La gracia", "La oracion"), course.modulos.take(2).map { it.titulo })
        // Loading from the cache must not report the failed request as an error.
        assertNull(offline.state.value.errorMessage)
    }

    @Test
    fun markingAModuleCompleteUpdatesTheCourseAndTheXp() {
        vm.selectCourse(state.courses.first())
        vm.openLesson(state.selectedCourse!!.modulos.first())
        // The checks below expect module 11 to be among the first course's modules and to be worth
        // 100 xp.
        vm.markModuleComplete(11)
        waitFor { state.xp == 100 }
        assertTrue(state.selectedModule!!.completado)
        assertTrue(state.courses.first().modulos.first { it.id == 11 }.completado)
        assertEquals(11, requests("mark_module_complete").single().get("module_id").asInt)
    }

    @Test
    fun aModuleTheServerFailsToSaveIsNotMarkedAndShowsTheError() {
        // Only this action fails, and the add_xp check below requires that no xp is requested when
        // saving the module fails.
        backend.backend.failingActions += "mark_module_complete"
        vm.selectCourse(state.courses.first())
        vm.openLesson(state.selectedCourse!!.modulos.first())
        vm.markModuleComplete(11)
        waitFor { state.errorMessage != null }
        assertFalse(state.selectedModule!!.completado)
        assertTrue(requests("add_xp").isEmpty())
    }

    @Test
    fun aMentorMessageGetsTheAiReply() {
        vm.sendMentorMessage("¿Qué es la gracia?")
        // Checked before any waiting, so sendMentorMessage must set the typing flag synchronously.
        assertTrue(state.isMentorTyping)
        waitFor { !state.isMentorTyping }
        // The history already holds one mentor message before the user's, so a full exchange gives
        // three entries.
        assertEquals(listOf("mentor", "user", "mentor"), state.chatHistory.map { it.role })
        assertTrue(state.chatHistory.last().text.startsWith("Sobre lo que dices"))
    }

    @Test
    fun aQuizWrappedInProseParsesAndABrokenOneShowsTheError() {
        vm.selectCourse(state.courses.first())
        vm.openLesson(state.selectedCourse!!.modulos.first())
        vm.nextQuizQuestion()
        waitFor { state.quiz != null }
        // Answering with the quiz's own correct option must mark it correct and lead to an add_xp
        // request of 200.
        vm.answerQuiz(state.quiz!!.correct)
        assertEquals(true, state.quizCorrect)
        waitFor { requests("add_xp").any { it.get("amount").asInt == 200 } }

        // This queued reply opens a JSON object that never closes, so parsing fails; the previous
        // quiz must be cleared and an error shown.
        backend.backend.aiReplies += "Claro: {\"question\": \"sin opciones\""
        vm.nextQuizQuestion()
        waitFor { state.errorMessage != null }
        assertNull(state.quiz)
    }

    @Test
    fun aReadingLessonOpensItsDocumentInTheReader() {
        clickText("Aula")
        waitForText("Fundamentos de la fe")
        clickText("Fundamentos de la fe")
        clickText("La gracia")
        clickText("Abrir lectura")
        waitForText("Estudiar con IA")
        // The HTML reader counts as opened once a cache file for document 11 appears; only the
        // name prefix is matched.
        waitFor { compose.activity.cacheDir.listFiles().orEmpty().any { it.name.startsWith("cydalin_html_11_") } }
    }
}
