/*
 * Keeps the login session and game streak values in a private preferences file, with each property
 * reading on get and saving with apply on set. isLoggedIn depends only on the stored token, and
 * bearer builds an authorization header value from that token. clear removes the session and
 * streak keys but leaves the saved login username in place.
 */
package com.cydalin.app.data.local

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SessionManager @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "cydalin_session", Context.MODE_PRIVATE
    )

    companion object {
        private const val KEY_TOKEN    = "token"
        private const val KEY_USERNAME = "username"
        private const val KEY_NOMBRE   = "nombre"
        private const val KEY_GAME_STREAK_DAYS = "game_streak_days"
        private const val KEY_GAME_STREAK_LAST_DATE = "game_streak_last_date"
        private const val KEY_SAVED_LOGIN_USERNAME = "saved_login_username"
    }

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userName: String?
        get() = prefs.getString(KEY_USERNAME, null)
        set(value) = prefs.edit().putString(KEY_USERNAME, value).apply()

    var userNombre: String?
        get() = prefs.getString(KEY_NOMBRE, null)
        set(value) = prefs.edit().putString(KEY_NOMBRE, value).apply()

    var gameStreakDays: Int
        get() = prefs.getInt(KEY_GAME_STREAK_DAYS, 0)
        set(value) = prefs.edit().putInt(KEY_GAME_STREAK_DAYS, value).apply()

    var gameStreakLastDate: String?
        get() = prefs.getString(KEY_GAME_STREAK_LAST_DATE, null)
        set(value) = prefs.edit().putString(KEY_GAME_STREAK_LAST_DATE, value).apply()

    var savedLoginUsername: String?
        get() = prefs.getString(KEY_SAVED_LOGIN_USERNAME, null)
        set(value) {
            // A null value removes the key outright, so the getter returns null again afterwards.
            if (value == null) {
                prefs.edit().remove(KEY_SAVED_LOGIN_USERNAME).apply()
            } else {
                prefs.edit().putString(KEY_SAVED_LOGIN_USERNAME, value).apply()
            }
        }

    /**
     * An empty token string counts as logged out, just like a missing one.
     */
    val isLoggedIn: Boolean
        get() = !token.isNullOrEmpty()

    fun clear() {
        // KEY_SAVED_LOGIN_USERNAME is not removed, so the saved login username survives this call.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USERNAME).remove(KEY_NOMBRE).remove(KEY_GAME_STREAK_DAYS).remove(KEY_GAME_STREAK_LAST_DATE).apply()
    }

    /**
     * With no token the result is the Bearer prefix followed by nothing.
     */
    fun bearer(): String = "Bearer ${token ?: ""}"
}
