/*
 * Tests the game features of HomeViewModel. Most tests call the view model directly, after the
 * @Before hook has logged in and built a fresh one; a few play games through the Juegos screen.
 * Rounds and questions come from the backend, so each test waits for the matching state field
 * before acting. Timed steps use advance to move past feedback pauses. Saved results are checked
 * through the boolean field of the one recorded request for each save action.
 */
package com.cydalin.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.performClick
import com.cydalin.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.LocalDate

class GamesTest : AppTest() {
    private lateinit var vm: HomeViewModel

    @Before
    fun signIn() {
        logIn()
        vm = newViewModel()
    }

    /**
     * The getter reads vm.state.value on every use, so each assertion sees the latest state rather
     * than a snapshot.
     */
    private val state get() = vm.state.value

    /**
     * single() fails unless the action was recorded exactly once, so the helper also checks that
     * one result was saved.
     */
    private fun saved(action: String, key: String) = requests(action).single().get(key).asBoolean

    @Test
    fun alphabetScoresAnswersPassesAndExpiredQuestionsThenFinishes() {
        vm.generateAlphabetRound()
        waitFor { state.alphabetRound != null }
        val questions = state.alphabetRound!!.questions
        assertEquals(listOf("A", "B", "D", "Ñ", "M"), questions.map { it.letter })
        // The question's end time must lie between 19 and 20 seconds from now, which allows up to
        // a second to pass before this check.
        assertTrue(state.alphabetQuestionEndTimeMs - System.currentTimeMillis() in 19_000..20_000)

        vm.answerAlphabet(questions[0].correctIndex)
        vm.answerAlphabet(questions[0].correctIndex) // ignored while the feedback shows
        // Only the first correct answer counts: 1 correct and 10 points.
        assertEquals(1, state.alphabetCorrect)
        assertEquals(10, state.alphabetScore)
        // Advancing 400 ms is enough for the game to move past the feedback, taking the cursor
        // from 0 to 1.
        advance(400)
        assertEquals(1, state.alphabetCursor)

        // Adding one modulo the option count always gives an index other than the correct one. For
        // example, correct index 3 of 4 options gives 0.
        vm.answerAlphabet((questions[1].correctIndex + 1) % questions[1].options.size)
        advance(400)
        assertEquals(1, state.alphabetWrong)
        assertEquals(2, state.alphabetCursor)

        // A pass is counted apart from wrong answers and also moves the cursor on.
        vm.passAlphabet()
        advance(400)
        assertEquals(1, state.alphabetPassed)
        assertEquals(3, state.alphabetCursor)

        // An expired timer counts as a wrong answer, bringing alphabetWrong to 2.
        vm.onAlphabetTimerExpired()
        advance(400)
        assertEquals(2, state.alphabetWrong)

        vm.answerAlphabet(questions[4].correctIndex)
        advance(400)
        assertTrue(state.alphabetFinished)
        // Statuses per question: 1 for correct, -1 for wrong or expired, 2 for passed. That traces
        // as correct, wrong, passed, expired, correct. The two correct answers give 20 points.
        assertEquals(listOf(1, -1, 2, -1, 1), state.alphabetStatuses)
        assertEquals(20, state.alphabetScore)
    }

    @Test
    fun theStreakGrowsOnTheNextDayKeepsOnTheSameDayAndRestartsAfterAGap() {
        val today = LocalDate.now()
        // The session is seeded with a 4-day streak last played yesterday, so a round today
        // extends it to 5.
        vm.session.gameStreakDays = 4
        vm.session.gameStreakLastDate = today.minusDays(1).toString()
        vm.generateAlphabetRound()
        waitFor { state.alphabetRound != null }
        assertEquals(5, state.gameStreakDays)

        // A second round on the same day leaves the stored streak at 5 instead of counting the day
        // again.
        vm.generateAlphabetRound()
        waitFor { !state.isGeneratingAlphabet }
        assertEquals(5, vm.session.gameStreakDays)

        // A last date three days back is a gap, so the streak restarts at 1 and the date moves to
        // today.
        vm.session.gameStreakLastDate = today.minusDays(3).toString()
        vm.generateAlphabetRound()
        waitFor { !state.isGeneratingAlphabet }
        assertEquals(1, state.gameStreakDays)
        assertEquals(today.toString(), vm.session.gameStreakLastDate)
        // A new view model reads 1 back, so the reset reached the session and not only this view
        // state.
        assertEquals(1, newViewModel<HomeViewModel>().state.value.gameStreakDays)
    }

    @Test
    fun qdqJudgesTheAuthorWithoutCaseAndSavesTheResult() {
        vm.loadQdqQuestion()
        waitFor { state.qdqQuestion != null }
        // The author is given in lower case to show that the comparison ignores case. The later
        // answer "otro" must not change the verdict, so qdqIsCorrect stays true.
        vm.answerQdq(state.qdqQuestion!!.autor.lowercase())
        vm.answerQdq("otro")
        assertEquals(true, state.qdqIsCorrect)
        waitFor { requests("save_qdq_result").isNotEmpty() }
        assertTrue(saved("save_qdq_result", "correct"))

        vm.loadQdqQuestion()
        // Waiting for qdqAnswered to clear as well makes sure the new question replaced the
        // answered one.
        waitFor { state.qdqQuestion != null && !state.qdqAnswered }
        // Picks the first option that differs from the author ignoring case, which is a wrong
        // answer.
        vm.answerQdq(state.qdqQuestion!!.opciones.first { !it.equals(state.qdqQuestion!!.autor, true) })
        assertEquals(false, state.qdqIsCorrect)
    }

    @Test
    fun foundationsShowTheirCards() {
        vm.loadFoundationsSet()
        waitFor { state.goldenCards.isNotEmpty() }
        assertTrue(state.goldenCards.all { it.concepto.isNotBlank() && it.definicion.isNotBlank() })
        assertNull(state.goldenError)
    }

    @Test
    fun verboVivoShowsItsRound() {
        vm.loadVerboVivoRound()
        waitFor { state.verboVivoRound != null }
        assertTrue(state.verboVivoRound!!.bloques.isNotEmpty())
    }

    @Test
    fun routesShowTheirMilestonesInIdOrder() {
        vm.loadRoutesSet()
        waitFor { state.routeHitos.isNotEmpty() }
        // Comparing with a copy sorted by id checks that the milestones are exposed already in id
        // order.
        assertEquals(state.routeHitos.sortedBy { it.id }, state.routeHitos)
    }

    /**
     * Opens a game the way a user does, through the Juegos overlay and then the game's title.
     */
    private fun openGame(title: String) {
        clickText("Juegos")
        clickText(title)
    }

    @Test
    fun footprintsPlayedForTwoScenariosAddBothChoices() {
        openGame("Huellas de Vida")
        // isEnabled keeps the wait from passing on an option that is shown but cannot be chosen.
        val optionA = hasText("Lo ayudas en privado") and isEnabled()
        waitFor { compose.onAllNodes(optionA).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(optionA).performClick()
        clickText("Siguiente escenario")
        // The stand-in sends the same scenario again: it must be playable.
        val optionB = hasText("Te ries con los demas") and isEnabled()
        waitFor { compose.onAllNodes(optionB).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(optionB).performClick()
        // The tally counts both rounds, and only Propósito rises to 1.
        waitForText("Relaciones 0 · Integridad 0 · Propósito 1 (2 rondas)")
    }

    @Test
    fun ethicsJudgesTheWiseOptionAndSavesIt() {
        vm.loadEthicsDilemma()
        waitFor { state.ethicsDilemma != null }
        val wise = state.ethicsDilemma!!.opcionSabia
        // Options are "a" or "b", so picking the one that is not the wise one gives a wrong answer
        // and chose_wise false.
        vm.answerEthics(if (wise == "a") "b" else "a")
        assertEquals(false, state.ethicsIsCorrect)
        waitFor { requests("save_ethics_result").isNotEmpty() }
        assertFalse(saved("save_ethics_result", "chose_wise"))
    }

    @Test
    fun centinelaWithExactlyTheWrongSegmentMarkedIsRight() {
        openGame("Centinela de la Verdad")
        waitForText("que dio a su hijo unico")
        // Tapping a segment twice marks and then unmarks it, so only "que dio a su hijo unico" is
        // marked when Comprobar runs.
        clickText("amo Dios al mundo")
        clickText("amo Dios al mundo")
        clickText("que dio a su hijo unico")
        clickText("Comprobar")
        waitForText("¡Correcto!")
        waitFor { requests("save_centinela_result").isNotEmpty() }
        assertTrue(saved("save_centinela_result", "correct"))
    }

    @Test
    fun vinculosFlagsAWrongPairAndFinishesWhenEveryPairIsJoined() {
        vm.loadVinculosRound()
        waitFor { state.vinculosRound != null }
        val pairs = state.vinculosRound!!.conexiones
        // The left word of pair 0 joined to the right word of pair 1 is a wrong link. The feedback
        // holds that left word at 10 ms and is cleared by 910 ms.
        vm.tryVinculoConexion(pairs[0].izquierda, pairs[1].derecha)
        advance(10)
        assertEquals(pairs[0].izquierda, state.vinculosFeedback)
        advance(900)
        assertNull(state.vinculosFeedback)
        // Left words are upper-cased to show that matching ignores case. Joining every pair
        // finishes the round and saves correct true, and the round stays in state afterwards.
        pairs.forEach { vm.tryVinculoConexion(it.izquierda.uppercase(), it.derecha) }
        assertTrue(state.vinculosFinished)
        waitFor { requests("save_vinculos_result").isNotEmpty() }
        assertTrue(saved("save_vinculos_result", "correct"))
        assertNotNull(state.vinculosRound)
    }
}
