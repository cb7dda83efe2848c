/*
 * Saves each user's companion chat as JSON in a private SharedPreferences file, one entry per
 * lowercased user key. save keeps only the newest messages, and load returns an empty list when
 * nothing is stored or the JSON can't be parsed.
 */
package com.cydalin.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.cydalin.app.ui.companion.CompanionMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persiste el historial del acompañante POR USUARIO (clave en minúsculas),
 * conservando solo los últimos mensajes.
 */
@Singleton
class ConversationRepository @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("cydalin_conversations", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun load(userKey: String): List<CompanionMessage> {
        val json = prefs.getString(key(userKey), null) ?: return emptyList()
        val type = object : TypeToken<List<CompanionMessage>>() {}.type
        return runCatching { gson.fromJson<List<CompanionMessage>>(json, type) }.getOrDefault(emptyList())
    }

    fun save(userKey: String, messages: List<CompanionMessage>) {
        // With 50 messages, only the last 40 are written and the oldest 10 are dropped.
        val capped = messages.takeLast(MAX_MESSAGES)
        prefs.edit().putString(key(userKey), gson.toJson(capped)).apply()
    }

    /**
     * Lowercasing means "User1" and "user1" read and write the same history.
     */
    private fun key(userKey: String) = "companion_chat_${userKey.lowercase()}"

    private companion object {
        const val MAX_MESSAGES = 40
    }
}
