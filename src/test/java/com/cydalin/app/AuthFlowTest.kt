/*
 * Exercises login, registration and logout through the real activity's UI against the backend
 * rule. The RuleChain starts the backend before the activity launches, so the app reaches it from
 * its first screen. Fields and buttons are found through the app's string resources. The tests
 * check both what the screen shows and which actions the backend received, including that
 * validation errors send none.
 */
package com.cydalin.app

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cydalin.app.data.local.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthFlowTest {
    private val backend = StubBackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private fun text(id: Int) = compose.activity.getString(id)

    /**
     * Requires a set-text action, so a button or title with the same text is never picked.
     */
    private fun field(label: Int) = compose.onNode(hasSetTextAction() and hasText(text(label)))

    /**
     * Matches the whole text, not a substring, and gives up after 10 seconds.
     */
    private fun waitForText(value: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun logIn() {
        field(R.string.login_label_username).performTextInput("demo")
        field(R.string.login_label_password).performTextInput("demo123")
        compose.onNodeWithText(text(R.string.login_button)).performScrollTo().performClick()
        waitForText("Perfil")
    }

    @Test
    fun loginReachesHomeAndStoresTheSession() {
        logIn()
        // The session must be in the cydalin_session shared preferences, with a non-empty token
        // and the demo user's display name.
        val prefs = compose.activity.getSharedPreferences("cydalin_session", Context.MODE_PRIVATE)
        assertFalse(prefs.getString("token", null).isNullOrEmpty())
        assertEquals("Ana Demo", prefs.getString("nombre", null))
    }

    @Test
    fun loginWithAnEmptyFieldShowsTheErrorAndCallsNothing() {
        field(R.string.login_label_username).performTextInput("demo")
        compose.onNodeWithText(text(R.string.login_button)).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.error_fields_required)).assertExists()
        assertTrue(backend.actions().none { it == "login" })
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        field(R.string.login_label_username).performTextInput("demo")
        field(R.string.login_label_password).performTextInput("otra")
        compose.onNodeWithText(text(R.string.login_button)).performScrollTo().performClick()
        // This message is not a string resource, so seeing it shows the wrong password reached the
        // backend and its reply was displayed.
        waitForText("Usuario o contraseña incorrectos")
    }

    @Test
    fun registerWithDifferentPasswordsShowsTheMismatch() {
        compose.onNodeWithText(text(R.string.login_go_register)).performScrollTo().performClick()
        // Every field is filled, so the only invalid input is the pair of different passwords.
        field(R.string.register_field_nombre).performTextInput("Luis")
        field(R.string.register_field_username).performTextInput("luis")
        field(R.string.register_field_correo).performTextInput("luis@x.test")
        field(R.string.register_field_password).performTextInput("clave1")
        field(R.string.register_field_confirm).performTextInput("clave2")
        // hasClickAction picks the button rather than another node with the same text.
        compose.onNode(hasText(text(R.string.register_button)) and hasClickAction()).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.error_passwords_mismatch)).assertExists()
        assertTrue(backend.actions().none { it == "register" })
        // Back from register must lead to the login screen again.
        compose.onNodeWithContentDescription(text(R.string.register_back_desc)).performClick()
        compose.onNodeWithText(text(R.string.login_title)).assertExists()
    }

    @Test
    fun logoutReturnsToLogin() {
        logIn()
        compose.onNodeWithText("Perfil").performClick()
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        waitForText(text(R.string.login_title))
        // Logout must clear the local session and also send the logout action to the backend.
        assertFalse(SessionManager(compose.activity).isLoggedIn)
        assertTrue("logout" in backend.actions())
    }
}
