/*
 * Sends a user message with recent chat history to the backend companion endpoint and never
 * returns AppResult.Error: every path ends in Success. A good backend reply is passed through. A
 * missing-route message or any thrown exception switches to a client-side Gemini prompt. Any other
 * backend answer gets a canned local reply. fallbackToGemini itself ends in localPastoralFallback
 * when Gemini returns nothing usable, so the three methods form one chain, with ask as the only
 * entry point.
 */
package com.cydalin.app.data.repository

import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.GeminiService
import com.cydalin.app.data.api.dto.CompanionReplyDto
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.ui.companion.CompanionMessage
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CompanionService @Inject constructor(
    private val api: ApiService,
    private val geminiService: GeminiService,
    private val session: SessionManager
) {
    suspend fun ask(
        message: String,
        history: List<CompanionMessage>
    ): AppResult<CompanionReplyDto> {
        try {
            // Only the last 8 history entries are sent, each reduced to role and content; with 20
            // messages, entries 13 to 20 go out.
            val body = mapOf(
                "message" to message,
                "history" to history.takeLast(8).map {
                    mapOf(
                        "role" to it.role,
                        "content" to it.content
                    )
                }
            )

            val response = api.companionChat(session.bearer(), body)
            val reply = response.body()?.data

            // All three checks must pass, so an HTTP 200 with success false or with null data
            // falls through to the checks below.
            if (response.isSuccessful && response.body()?.success == true && reply != null) {
                return AppResult.Success(reply)
            }

            val apiMessage = response.body()?.message.orEmpty()
            // The route problem is detected by a case-insensitive substring match on the backend
            // message; an absent message becomes empty and matches neither phrase.
            val isRouteIssue = apiMessage
                .lowercase(Locale.ROOT)
                .contains("accion no encontrada") ||
                apiMessage.lowercase(Locale.ROOT).contains("not found")

            if (isRouteIssue) {
                return fallbackToGemini(message, history)
            }

            // Si el backend responde algo raro pero no caido, evitamos mostrar error crudo.
            return AppResult.Success(localPastoralFallback(message))
        } catch (e: Exception) {
            // Ante cualquier fallo, se recurre al modelo cliente.
            return fallbackToGemini(message, history)
        }
    }

    private suspend fun fallbackToGemini(
        message: String,
        history: List<CompanionMessage>
    ): AppResult<CompanionReplyDto> {
        val promptBuilder = StringBuilder()
        // The "Historial:" header appears only when there is history, using the same 8-entry
        // window. Any role other than "assistant" is labelled as the user, so history [user
        // "hola", assistant "hey"] with message "x" yields "Historial:\nUsuario:
        // hola\nAcompanante: hey\n\nUsuario: x".
        if (history.isNotEmpty()) {
            promptBuilder.appendLine("Historial:")
            history.takeLast(8).forEach { msg ->
                val prefix = if (msg.role == "assistant") "Acompanante" else "Usuario"
                promptBuilder.appendLine("$prefix: ${msg.content}")
            }
        }
        promptBuilder.appendLine()
        promptBuilder.append("Usuario: ").append(message)

        val systemPrompt = "Eres Acompañante IA de CydaLin. Responde en español con tono cálido, pastoral y terapéutico. Da respuestas breves (3 a 7 lineas), practicas y empaticas. No diagnostiques ni reemplaces terapia."

        val reply = geminiService.generate(promptBuilder.toString(), systemPrompt)

        // A null or blank Gemini answer drops to the local canned text; otherwise the reply is
        // trimmed and tagged with the client fallback model name.
        if (reply.isNullOrBlank()) {
            return AppResult.Success(localPastoralFallback(message))
        }

        return AppResult.Success(
            CompanionReplyDto(
                reply = reply.trim(),
                crisis = false,
                model = "gemini-client-fallback"
            )
        )
    }

    private fun localPastoralFallback(message: String): CompanionReplyDto {
        val lower = message.lowercase(Locale.ROOT)
        // Keyword stems are checked in order and the first match wins, so a message containing
        // both "triste" and "miedo" gets the sadness reply.
        val reply = when {
            lower.contains("deprim") || lower.contains("triste") -> {
                "Gracias por abrir tu corazon.\nNo estas solo/a en esto, y tu dolor merece cuidado real.\nHoy haz solo este paso: respira 4-4-6 por 2 minutos y toma agua.\nLuego escribe una frase: que necesito hoy para estar 1% mejor."
            }
            lower.contains("ansied") || lower.contains("miedo") -> {
                "Vamos paso a paso, aqui contigo.\nPrimero: baja hombros y exhala lento 6 segundos, 5 veces.\nSegundo: nombra 3 cosas que ves, 2 que tocas y 1 que oyes.\nDespues cuentame: que pensamiento te aprieta mas ahora."
            }
            else -> {
                "Gracias por confiar en mi.\nEstoy contigo para ayudarte con pasos breves y claros.\nEmpecemos por lo esencial: dime en una frase que te pesa hoy.\nDesde ahi armamos una accion concreta para este momento."
            }
        }
        return CompanionReplyDto(
            reply = reply,
            crisis = false,
            model = "local-fallback"
        )
    }
}
