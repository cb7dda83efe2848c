package com.cydalin.app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app started on the stand-in backend, with helpers to sign in, wait and build view models. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    val backend = StubBackendRule()
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * The 10-second poll idles the paused main looper by 50 ms each time, so posted and delayed
     * work runs. Without this, the condition could never change.
     */
    fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        condition()
    }

    /**
     * Substring match, so part of a longer label is enough.
     */
    fun waitForText(value: String) = waitFor {
        compose.onAllNodes(hasText(value, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Signs in as the seed's demo user through the login screen and waits for home. */
    fun logIn() {
        compose.onNode(hasSetTextAction() and hasText(compose.activity.getString(R.string.login_label_username))).performTextInput("demo")
        compose.onNode(hasSetTextAction() and hasText(compose.activity.getString(R.string.login_label_password))).performTextInput("demo123")
        compose.onNodeWithText(compose.activity.getString(R.string.login_button)).performScrollTo().performClick()
        waitForText("Perfil")
    }

    /** Clicks the node with this text, scrolling its column to it first when it has one. */
    fun clickText(text: String) {
        val node = compose.onNodeWithText(text)
        // Scrolling fails for a node with no scrollable parent; that failure is ignored and the
        // click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Waits until a lazy list holds an item with this text and scrolls to it. */
    fun scrollToText(text: String) = waitFor {
        // Scrolling to an item that is not yet in the list throws. That failure counts as not yet,
        // so the wait tries again.
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    /** A view model made by the activity's Hilt factory, new each call. */
    inline fun <reified T : ViewModel> newViewModel(): T = ViewModelProvider.create(
        ViewModelStore(), compose.activity.defaultViewModelProviderFactory, compose.activity.defaultViewModelCreationExtras,
    )[T::class]

    /** Lets the main thread's delayed work (replies, feedback pauses) run. */
    fun advance(ms: Long) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        // Lets compose settle the recompositions caused by the work that just ran.
        compose.waitForIdle()
    }

    /**
     * Recorded requests are (action, body) pairs, read under the list's own lock.
     */
    fun requests(action: String): List<JsonObject> =
        synchronized(backend.backend.requests) { backend.backend.requests.filter { it.first == action }.map { it.second } }
}
