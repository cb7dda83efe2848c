/*
 * Flags text that contains crisis keywords and supplies a fixed Spanish emergency reply. The
 * keyword check and the reply are independent, and neither holds state between calls. Being a
 * singleton, one instance serves every injection point.
 */
package com.cydalin.app.ui.companion

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SafetyPolicy @Inject constructor() {

    /**
     * These are lowercase fragments matched as substrings, so stems like "suicid" and "abus" also
     * catch longer words. Accented and unaccented spellings are listed separately.
     */
    private val riskSignals = listOf(
        "suicid",
        "me quiero morir",
        "quitarme la vida",
        "matarme",
        "autolesion",
        "autolesión",
        "hacerme dano",
        "hacerme daño",
        "no quiero vivir",
        "violencia",
        "golpear",
        "abus"
    )

    fun isCrisis(text: String): Boolean {
        val normalized = text.lowercase().trim()
        // Empty or whitespace-only text is never treated as a crisis.
        if (normalized.isBlank()) return false
        // Plain substring search: "Abuso" lowercases to "abuso" and matches "abus".
        return riskSignals.any { normalized.contains(it) }
    }

    fun emergencyMessage(): String = buildString {
        append("Gracias por confiar en mi. ")
        append("Lo que sientes importa.\n")
        append("Por favor busca ayuda humana inmediata ahora: ")
        append("un familiar de confianza, tu pastor o un profesional de salud mental.\n")
        append("Si hay riesgo de hacerte dano o danar a alguien, llama a emergencias de tu pais en este momento.")
    }
}
