/*
 * Sends prompts to a generative-language REST endpoint and returns the reply text. The four public
 * methods differ only in the system instruction and the turns they build. Each one passes these to
 * call, which encodes one systemInstruction and a contents array as JSON. It posts that body on
 * the IO dispatcher through the injected OkHttpClient and takes the text of the first part of the
 * first candidate. The base URL and key are read from system properties on every request, so a
 * change applies to the next call.
 */
package com.cydalin.app.data.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Cliente del API REST de IA generativa (generateContent con instrucción de sistema). La URL base
 * y la clave salen de las propiedades del sistema cydalin.gemini.baseUrl y cydalin.gemini.apiKey.
 * Cada llamada devuelve el texto de la respuesta, o null si falla.
 */
@Singleton
class GeminiService @Inject constructor(
    private val okHttpClient: OkHttpClient
) {
    /**
     * This is a getter, not a stored value, so the property is looked up on each request and the
     * built-in default is used whenever it is unset.
     */
    private val baseUrl: String
        get() = System.getProperty("cydalin.gemini.baseUrl") ?: "https://generativelanguage.googleapis.com/"
    private val apiKey: String
        get() = System.getProperty("cydalin.gemini.apiKey").orEmpty()

    suspend fun generate(prompt: String, systemPrompt: String): String? =
        call(systemPrompt, listOf("user" to prompt))

    /**
     * A non-empty history is sent as it is and userMessage is then not used; only an empty history
     * produces a single user turn built from userMessage.
     */
    suspend fun mentorChat(userMessage: String, courseTitle: String, history: List<Pair<String, String>>): String? {
        // history already ends with the user's message when the caller added it first.
        val turns = history.ifEmpty { listOf("user" to userMessage) }
        val system = "Eres el mentor del curso \"$courseTitle\" en CydaLin. Responde en español, " +
            "con claridad y calidez, en pocas líneas."
        return call(system, turns)
    }

    /**
     * Returns the model's raw text; no JSON parsing or check of the requested shape happens here.
     */
    suspend fun generateQuizQuestion(courseTitle: String, lessonTitle: String): String? {
        val system = "Eres un generador de preguntas de repaso. Responde solo con JSON: " +
            "{\"question\": \"...\", \"options\": [\"...\", \"...\", \"...\", \"...\"], \"correct\": 0, \"explanation\": \"...\"}"
        return call(system, listOf("user" to "Curso: $courseTitle. Lección: $lessonTitle. Genera una pregunta de opción múltiple."))
    }

    suspend fun translate(text: String, lang: String): String? =
        call("Traduce el texto del usuario al idioma \"$lang\". Responde solo con la traducción.", listOf("user" to text))

    private suspend fun call(system: String, turns: List<Pair<String, String>>): String? = withContext(Dispatchers.IO) {
        // Any exception inside becomes null through getOrNull, whether it comes from the network
        // or from a missing candidates, content, parts or text field.
        runCatching {
            val contents = JSONArray()
            // Only "user" keeps its role; any other value, such as "assistant", is sent as
            // "model".
            turns.forEach { (role, text) ->
                contents.put(JSONObject()
                    .put("role", if (role == "user") "user" else "model")
                    .put("parts", JSONArray().put(JSONObject().put("text", text))))
            }
            val body = JSONObject()
                .put("systemInstruction", JSONObject().put("parts", JSONArray().put(JSONObject().put("text", system))))
                .put("contents", contents)
            // trimEnd('/') leaves exactly one slash before the path, so a base URL with or without
            // a trailing slash gives the same endpoint.
            val request = Request.Builder()
                .url(baseUrl.trimEnd('/') + "/v1beta/models/$MODEL:generateContent?key=$apiKey")
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // execute() blocks, which is why call runs under Dispatchers.IO; use closes the
            // response even on the early null return for a non-success status.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@runCatching null
                JSONObject(response.body?.string().orEmpty())
                    .getJSONArray("candidates").getJSONObject(0)
                    .getJSONObject("content").getJSONArray("parts").getJSONObject(0)
                    .getString("text")
            }
        }.getOrNull()
    }

    private companion object {
        const val MODEL = "gemini-1.5-flash"
    }
}
