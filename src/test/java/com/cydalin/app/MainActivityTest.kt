/*
 * Launches MainActivity with no backend rule and no login, and checks that the login title from
 * the string resources is shown.
 */
package com.cydalin.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnLoginWithoutSession() {
        val title = compose.activity.getString(R.string.login_title)
        compose.onNodeWithText(title).assertExists()
    }
}
