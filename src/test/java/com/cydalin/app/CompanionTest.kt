/*
 * Exercises CompanionChatViewModel and the Mentor screen. A normal message is answered through
 * companion_chat and stored, so a fresh view model reloads the conversation. With that action
 * disabled, the reply comes from a single generateContent call instead. Crisis phrases get
 * SafetyPolicy's emergency text and send no request at all. The sent helper drives the view model
 * directly and returns only after loading ends, so each assertion sees the finished reply.
 */
package com.cydalin.app

import com.cydalin.app.ui.companion.CompanionChatViewModel
import com.cydalin.app.ui.companion.SafetyPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Test

class CompanionTest : AppTest() {
    private fun sent(vm: CompanionChatViewModel, text: String) {
        vm.onInputChange(text)
        vm.send()
        waitFor { !vm.state.value.isLoading }
    }

    @Test
    fun aMessageGetsTheBackendReplyAndTheHistorySurvivesANewViewModel() {
        logIn()
        clickText("Mentor")
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("Tengo ansiedad por el trabajo")
        compose.onNode(androidx.compose.ui.test.hasContentDescription("Enviar")).performClick()
        waitForText("Te escucho")
        // A second view model, built after the reply arrived, still holds the exchange in user
        // then assistant order. So the history outlives the instance that produced it.
        val again = newViewModel<CompanionChatViewModel>()
        assertEquals(listOf("user", "assistant"), again.state.value.messages.map { it.role })
        assertEquals("Tengo ansiedad por el trabajo", again.state.value.messages[0].content)
    }

    @Test
    fun aMissingBackendRouteFallsBackToTheAiService() {
        logIn()
        // Disabling the action makes the backend refuse companion_chat, which forces the fallback;
        // exactly one generateContent request is expected.
        backend.backend.disabledActions += "companion_chat"
        val vm = newViewModel<CompanionChatViewModel>()
        sent(vm, "Necesito esperanza")
        assertTrue(vm.state.value.messages.last().content.startsWith("Sobre lo que dices"))
        assertEquals(1, requests("generateContent").size)
    }

    @Test
    fun aCrisisMessageGetsTheEmergencyTextWithoutAnyRequest() {
        logIn()
        val vm = newViewModel<CompanionChatViewModel>()
        sent(vm, "Pienso en quitarme la vida")
        assertEquals(SafetyPolicy().emergencyMessage(), vm.state.value.messages.last().content)
        // A second, differently worded phrase must also trip the policy, and the last assertion
        // covers both sends.
        sent(vm, "Pensé en la autolesión")
        assertEquals(SafetyPolicy().emergencyMessage(), vm.state.value.messages.last().content)
        assertTrue(requests("companion_chat").isEmpty() && requests("generateContent").isEmpty())
    }
}
