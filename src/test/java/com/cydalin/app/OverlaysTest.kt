/*
 * Covers the daily bread and prayer features through HomeViewModel and the screen. Picking an
 * emotion loads a bread for it and clears the chosen chip. The greeting card's button opens the
 * daily bread overlay. A disabled daily_bread action leaves an error and no bread. A second prayer
 * request passes the first prayer's verse as avoid_cita_biblica.
 */
package com.cydalin.app

import com.cydalin.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class OverlaysTest : AppTest() {

    @Test
    fun choosingAnEmotionShowsItsBreadAndClearsTheChip() {
        logIn()
        clickText("Pan Diario")
        clickText("Gratitud")
        waitForText("Bendice, alma mia, al Senor.")
        val vm = newViewModel<HomeViewModel>()
        vm.selectEmotion("Gratitud")
        waitFor { vm.state.value.dailyBread != null }
        assertEquals("Gratitud", vm.state.value.dailyBread!!.emocion)
        // Once the bread for Gratitud arrives, selectedEmotion is back to empty.
        assertEquals("", vm.state.value.selectedEmotion)
    }

    @Test
    fun theGreetingCardsButtonOpensTheDailyBread() {
        logIn()
        // The lower-case "Pan diario" is the greeting card's button, not the "Pan Diario" entry
        // used in the first test.
        clickText("Pan diario")
        waitForText("Devocionales por tipo de persona y contexto")
    }

    @Test
    fun aFailingBreadCallShowsTheError() {
        logIn()
        backend.backend.disabledActions += "daily_bread"
        val vm = newViewModel<HomeViewModel>()
        waitFor { !vm.state.value.isLoading } // the content load clears error when it ends
        vm.generateDailyBreadRandom()
        waitFor { !vm.state.value.isGeneratingBread && vm.state.value.error != null }
        assertNull(vm.state.value.dailyBread)
    }

    @Test
    fun aSecondPrayerAsksToAvoidThePreviousVerse() {
        logIn()
        val vm = newViewModel<HomeViewModel>()
        vm.generatePrayerForTopic("Paz")
        waitFor { vm.state.value.prayerResult != null }
        val first = vm.state.value.prayerResult!!.citaBiblica
        // ifBlank turns an empty citation into null, so a blank verse fails this assertion.
        assertNotNull(first.ifBlank { null })
        vm.generatePrayerRandom()
        // Both prayer requests must be recorded and generation finished before the second request
        // is read.
        waitFor { requests("generate_prayer").size == 2 && !vm.state.value.isGeneratingPrayer }
        assertEquals(first, requests("generate_prayer")[1].get("avoid_cita_biblica").asString)
        vm.clearPrayer()
        assertNull(vm.state.value.prayerResult)
    }
}
