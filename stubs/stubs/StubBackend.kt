/*
 * STAND-IN, not the real server. A small in-process replacement for the app's backend script
 * (app_api.php?action=NAME) and for the generative-AI REST service that GeminiService calls. It
 * keeps in memory what the app writes (users, tokens, posts, likes, groups, sermons, progress,
 * XP, completed modules) and serves the seed data in stubs/seed.json and the files in
 * stubs/files. Answers that a real server writes with AI are built from the request and the seed
 * data. Used by the tests and the launcher; it listens on a free loopback port only.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import kotlin.random.Random

class StubBackend(private val root: File = findRoot()) {
    private val gson = Gson()
    private val seed: JsonObject = JsonParser.parseString(File(root, "seed.json").readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    private class User(val id: Int, val nombre: String, val username: String, val celular: String, val correo: String, val password: String) {
        var xp = 0
        val completedModules = mutableSetOf<Int>()
        val likedPosts = mutableSetOf<Int>()
        val groups = mutableSetOf<Int>()
        val progress = mutableMapOf<Int, Int>()
    }

    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val posts: JsonArray = seed.getAsJsonArray("posts").deepCopy()
    private val sermons = mutableMapOf<Long, JsonObject>()
    private var nextSermonId = 1L

    /** Every request seen, as "action" plus its JSON body, newest last. */
    val requests = mutableListOf<Pair<String, JsonObject>>()
    /** Actions that answer "accion no encontrada", as a server without them would. */
    val disabledActions = mutableSetOf<String>()
    /** Actions that answer with status 500, as a server whose store fails would. */
    val failingActions = mutableSetOf<String>()
    /** File names sent cut in half once, as a connection that drops would leave them. */
    val truncatedFiles = mutableSetOf<String>()
    /** Texts that the AI service gives, in order, before it builds its own again. */
    val aiReplies = ArrayDeque<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        seed.getAsJsonArray("users").forEach { u ->
            val o = u.asJsonObject
            users += User(users.size + 1, o.str("nombre"), o.str("username"), o.str("celular"), o.str("correo"), o.str("password"))
        }
        // A handler that throws after its headers went out makes the server drop the connection.
        server.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { if (ex.responseCode < 0) send(ex, 500, fail(it.toString())) else throw it } }
    }

    fun start(): StubBackend = apply { server.start() }
    fun stop() = server.stop(1)

    /** Points the app (NetworkModule, GeminiService) at this server. */
    fun install(): StubBackend = apply {
        System.setProperty("cydalin.api.baseUrl", baseUrl)
        System.setProperty("cydalin.gemini.baseUrl", baseUrl)
        System.setProperty("cydalin.gemini.apiKey", "stub-key")
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path.startsWith("/files/") -> {
                val file = File(root, "files/" + path.removePrefix("/files/").substringAfterLast('/'))
                if (!file.exists()) return send(ex, 404, fail("no existe"))
                val type = if (file.name.endsWith(".pdf")) "application/pdf" else "text/html; charset=utf-8"
                return sendBytes(ex, 200, type, file.readBytes(), cut = truncatedFiles.remove(file.name))
            }
            path.contains(":generateContent") -> {
                val req = JsonParser.parseString(raw).asJsonObject
                synchronized(requests) { requests += "generateContent" to req }
                return send(ex, 200, generateContent(req))
            }
            path.endsWith("app_api.php") -> {
                val action = query["action"].orEmpty()
                val body = if (raw.isBlank()) JsonObject() else JsonParser.parseString(raw).asJsonObject
                query.filterKeys { it != "action" }.forEach { (k, v) -> body.addProperty(k, v) }
                synchronized(requests) { requests += action to body }
                if (action in disabledActions) return send(ex, 200, fail("accion no encontrada"))
                if (action in failingActions) return send(ex, 500, fail("Error interno del servidor"))
                val user = tokens[ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()]
                val (status, answer) = synchronized(this) { dispatch(action, body, user) }
                send(ex, status, answer)
            }
            else -> send(ex, 404, fail("no existe"))
        }
    }

    private fun dispatch(action: String, b: JsonObject, user: User?): Pair<Int, JsonObject> {
        when (action) {
            "login" -> {
                val u = users.find { it.username.equals(b.str("username"), true) && it.password == b.str("password") }
                    ?: return 200 to fail("Usuario o contraseña incorrectos")
                val token = UUID.randomUUID().toString()
                tokens[token] = u
                return 200 to ok(JsonObject().apply {
                    addProperty("token", token)
                    add("user", JsonObject().apply {
                        addProperty("id", u.id); addProperty("nombre", u.nombre)
                        addProperty("username", u.username); addProperty("correo", u.correo)
                    })
                })
            }
            "register" -> {
                if (users.any { it.username.equals(b.str("username"), true) }) return 200 to fail("El usuario ya existe")
                users += User(users.size + 1, b.str("nombre"), b.str("username"), b.str("celular"), b.str("correo"), b.str("password"))
                return 200 to ok(null, "Registro exitoso")
            }
        }
        val u = user ?: return 401 to fail("Sesion no valida")
        val data: Any? = when (action) {
            "logout" -> { tokens.values.removeIf { it === u }; null }
            "get_profile" -> mapOf("username" to u.username, "full_name" to u.nombre, "books_read" to u.progress.size,
                "notes_count" to 0, "followers" to 0, "following" to 0, "bio" to "")
            "get_user_stats" -> mapOf("xp" to u.xp, "level" to u.xp / 1000 + 1, "streak" to 1)
            "get_documents" -> seedList("documents").onEach { it.addProperty("progreso_pagina", u.progress[it.int("id")] ?: 0) }
            "get_videos" -> seedList("videos")
            "get_audio_sessions" -> seedList("audio_sessions")
            "get_daily_routines" -> seedList("routines")
            "get_guided_plans" -> seedList("plans")
            "get_courses" -> seedList("courses").onEach { course ->
                val mods = course.getAsJsonArray("modulos").map { it.asJsonObject }
                mods.forEach { it.addProperty("completado", it.int("id") in u.completedModules) }
                course.addProperty("progreso", if (mods.isEmpty()) 0 else mods.count { it.int("id") in u.completedModules } * 100 / mods.size)
            }
            "save_progress" -> { u.progress[b.int("document_id")] = b.int("page"); null }
            "search_content" -> {
                val q = b.str("q").lowercase()
                seedList("documents").filter { q in (it.str("titulo") + " " + it.str("descripcion")).lowercase() }.map {
                    mapOf("type" to "document", "id" to it.int("id"), "title" to it.str("titulo"), "subtitle" to "Documento",
                        "description" to it.str("descripcion"), "url" to it.str("url"), "cover_url" to it.str("cover_url"))
                } + seedList("videos").filter { q in (it.str("titulo") + " " + it.str("subtitulo")).lowercase() }.map {
                    mapOf("type" to "video", "id" to it.int("id"), "title" to it.str("titulo"), "subtitle" to "Video",
                        "description" to it.str("subtitulo"), "url" to it.str("youtube_url"))
                }
            }
            "define_word" -> {
                val word = b.str("word").trim()
                val entry = seed.getAsJsonObject("dictionary").get(word.lowercase())?.asString
                    ?: return 200 to fail("No se encontro la palabra $word")
                mapOf("word" to word, "definition" to entry)
            }
            "daily_bread" -> {
                val emotion = b.str("emocion")
                val pool = seedList("daily_bread").filter { it.str("emocion").equals(emotion, true) }.ifEmpty { seedList("daily_bread") }
                val pick = pool.filter { it.str("texto_base") != b.str("avoid_texto_base") }.ifEmpty { pool }.random()
                pick.apply { addProperty("emocion", emotion); addProperty("tts_text", str("versiculo") + " " + str("reflexion")) }
            }
            "generate_prayer" -> {
                val tema = b.str("tema")
                val verse = seedList("verses").filter { it.str("cita") != b.str("avoid_cita_biblica") }.random()
                mapOf("tema" to tema, "inicio_humano" to "Señor, hoy vengo a ti con mi $tema.".lowercase().replaceFirstChar { it.uppercase() },
                    "cita_biblica" to verse.str("cita"), "texto_biblico" to verse.str("texto"),
                    "dios_habla" to "En medio de tu ${tema.lowercase()}, recuerda: ${verse.str("texto")}",
                    "cierre_humano" to "Gracias, Padre, porque escuchas mi oración sobre ${tema.lowercase()}. Amén.",
                    "tts_text" to verse.str("texto"))
            }
            "generate_alphabet_game" -> {
                val rnd = Random(b.long("seed"))
                val pool = seedList("alphabet")
                val answers = pool.map { it.str("answer") }
                mapOf("id" to rnd.nextInt(1, 100000), "questions" to pool.map { q ->
                    val options = (answers.filter { it != q.str("answer") }.shuffled(rnd).take(3) + q.str("answer")).shuffled(rnd)
                    mapOf("letter" to q.str("letter"), "question" to q.str("question"), "options" to options,
                        "correct_index" to options.indexOf(q.str("answer")))
                })
            }
            "get_qdq_question" -> {
                val cat = b.str("categoria")
                val pool = seedList("qdq").filter { cat.isBlank() || it.str("categoria").equals(cat, true) }
                if (pool.isEmpty()) return 200 to fail("Sin preguntas para $cat")
                pool.random()
            }
            "get_foundations_set" -> seedList("foundations").shuffled().take(b.intOr("count", 6))
            "get_verbo_vivo_round" -> seedList("verbo_vivo").random()
            "get_routes_set" -> seedList("routes").shuffled().take(b.intOr("count", 6))
            "get_footprints_scenario" -> seedList("footprints").random()
            "get_ethics_dilemma" -> seedList("ethics").random()
            "get_centinela_round" -> seedList("centinela").random()
            "get_vinculos_round" -> seedList("vinculos").random()
            "save_qdq_result", "save_ethics_result", "save_centinela_result", "save_vinculos_result" -> null
            "get_community_feed" -> posts.map { it.asJsonObject.deepCopy().apply { addProperty("is_liked", int("id") in u.likedPosts) } }.reversed()
            "create_post" -> {
                if (b.str("content").isBlank()) return 200 to fail("El contenido esta vacio")
                posts.add(JsonObject().apply {
                    addProperty("id", posts.size() + 1); addProperty("user_name", u.username); addProperty("full_name", u.nombre)
                    addProperty("content", b.str("content")); add("document_id", b.get("document_id")); add("page", b.get("page"))
                    addProperty("likes", 0); addProperty("comments", 0); addProperty("created_at", "2026-01-01 10:00")
                })
                null
            }
            "like_post" -> {
                val post = posts.map { it.asJsonObject }.find { it.int("id") == b.int("post_id") } ?: return 200 to fail("No existe la publicacion")
                val liked = u.likedPosts.add(post.int("id")) || !u.likedPosts.remove(post.int("id"))
                post.addProperty("likes", post.int("likes") + if (liked) 1 else -1)
                null
            }
            "get_groups" -> seedList("groups").onEach {
                val member = it.int("id") in u.groups
                it.addProperty("is_member", member)
                it.addProperty("member_count", it.int("member_count") + if (member) 1 else 0)
            }
            "join_group" -> { val id = b.int("group_id"); if (!u.groups.add(id)) u.groups.remove(id); null }
            "get_conversations" -> seedList("conversations")
            "companion_chat" -> {
                val message = b.str("message")
                val verse = pickVerse(message)
                mapOf("reply" to "Te escucho: \"${message.take(80)}\". ${verse.str("texto")} (${verse.str("cita")})",
                    "crisis" to false, "model" to "stand-in")
            }
            "summarize_notebook" -> mapOf("chapter" to b.str("chapter"), "summary" to summarize(b.str("text")))
            "generate_notebook_quiz" -> quizFrom(b.str("text")) ?: return 200 to fail("Texto insuficiente para un quiz")
            "mark_module_complete" -> { u.completedModules += b.int("module_id"); null }
            "add_xp" -> { u.xp += b.int("amount"); mapOf("xp" to u.xp, "level" to u.xp / 1000 + 1) }
            "list_sermons" -> sermons.values.filter { it.str("owner") == u.username }.map { it.withoutOwner() }.reversed()
            "get_sermon_detail" -> sermons[b.long("id")]?.takeIf { it.str("owner") == u.username }?.withoutOwner()
                ?: return 200 to fail("No existe el sermon")
            "generate_sermon_draft" -> {
                val idea = b.str("input_text")
                val verse = pickVerse(idea)
                sermonJson(0, idea, "# $idea\n\n**Texto base:** ${verse.str("cita")}\n\n> ${verse.str("texto")}\n\n" +
                    "## Introducción\n$idea nos invita a mirar la Palabra.\n\n## Puntos\n1. ${verse.str("texto")}\n\n## Conclusión\nVivamos $idea cada día.")
            }
            "create_sermon" -> {
                val id = nextSermonId++
                sermons[id] = sermonJson(id, b.str("input_text"), b.str("sermon_text")).apply { addProperty("owner", u.username) }
                sermons[id]!!.withoutOwner()
            }
            "update_sermon" -> {
                val s = sermons[b.long("id")]?.takeIf { it.str("owner") == u.username } ?: return 200 to fail("No existe el sermon")
                s.addProperty("sermon_text", b.str("sermon_text")); s.addProperty("version", s.int("version") + 1)
                null
            }
            "delete_sermon" -> { sermons.remove(b.long("id")) ?: return 200 to fail("No existe el sermon"); null }
            else -> return 200 to fail("accion no encontrada")
        }
        return 200 to ok(data)
    }

    /** The AI service: answers generateContent with text built from the prompt it was given. */
    private fun generateContent(req: JsonObject): JsonObject {
        // The key set by install() is never checked, so a request with any key or none gets an
        // answer, unlike the real generative-AI service, which refuses a request without a valid
        // key. Only the first part of the system instruction and of the last turn is read; the
        // rest of the request is ignored.
        val system = req.getAsJsonObject("systemInstruction")?.getAsJsonArray("parts")?.get(0)?.asJsonObject?.str("text").orEmpty()
        val turns = req.getAsJsonArray("contents").map { it.asJsonObject }
        val prompt = turns.last().getAsJsonArray("parts")[0].asJsonObject.str("text")
        val text = synchronized(aiReplies) { aiReplies.removeFirstOrNull() } ?: when {
            system.contains("JSON") -> {
                val topic = prompt.substringAfter("Lección: ").substringBefore(".")
                "Aquí tienes la pregunta:\n" + gson.toJson(mapOf("question" to "¿Cuál es la idea central de \"$topic\"?",
                    "options" to listOf(topic, "Ninguna", "Todas", "No se sabe"), "correct" to 0,
                    "explanation" to "La lección \"$topic\" trata de $topic."))
            }
            system.startsWith("Traduce") -> "[${system.substringAfter("idioma \"").substringBefore("\"")}] $prompt"
            else -> {
                val verse = pickVerse(prompt)
                "Sobre lo que dices (\"${prompt.substringAfterLast("Usuario: ").take(80)}\"): ${verse.str("texto")} (${verse.str("cita")})"
            }
        }
        // The answer holds one candidate with one text part and role model. There is no finish
        // reason, safety ratings or usage counts, which the real service adds to its answers.
        return JsonObject().apply {
            add("candidates", JsonArray().apply { add(JsonObject().apply {
                add("content", JsonObject().apply { addProperty("role", "model")
                    add("parts", JsonArray().apply { add(JsonObject().apply { addProperty("text", text) }) }) })
            }) })
        }
    }

    private fun pickVerse(text: String): JsonObject {
        val verses = seedList("verses")
        val words = text.lowercase().split(Regex("\\W+")).filter { it.length > 3 }.toSet()
        return verses.maxByOrNull { v -> v.getAsJsonArray("temas").count { it.asString in words } }
            ?.takeIf { v -> v.getAsJsonArray("temas").any { it.asString in words } }
            ?: verses[Math.floorMod(text.hashCode(), verses.size)]
    }

    private fun summarize(text: String): String =
        text.split(Regex("(?<=[.!?])\\s+")).filter { it.isNotBlank() }.take(2).joinToString(" ").ifBlank { "Sin texto para resumir." }

    private fun quizFrom(text: String): Map<String, Any>? {
        val words = text.split(Regex("[^\\p{L}]+")).filter { it.length >= 6 }.distinct()
        if (words.size < 4) return null
        val answer = words.first()
        val sentence = text.split(Regex("(?<=[.!?])\\s+")).first { answer in it }
        val options = (words.drop(1).take(3) + answer).sorted()
        return mapOf("question" to "Completa: " + sentence.replaceFirst(answer, "_____"), "options" to options,
            "correct" to options.indexOf(answer), "explanation" to "El texto dice: $sentence")
    }

    private fun sermonJson(id: Long, idea: String, text: String) = JsonObject().apply {
        addProperty("id", id); addProperty("title", idea.take(60)); addProperty("input_text", idea)
        addProperty("status", if (id == 0L) "draft" else "saved"); addProperty("version", 1)
        addProperty("created_at", "2026-01-01T10:00:00"); addProperty("updated_at", "2026-01-01T10:00:00")
        addProperty("sermon_text", text)
    }

    private fun JsonObject.withoutOwner() = deepCopy().apply { remove("owner") }

    private fun seedList(name: String): List<JsonObject> {
        val json = seed.getAsJsonArray(name).toString().replace("{base}", baseUrl)
        return JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }
    }

    private fun ok(data: Any?, message: String = "ok") = JsonObject().apply {
        addProperty("success", true); addProperty("message", message); add("data", gson.toJsonTree(data))
    }

    private fun fail(message: String) = JsonObject().apply { addProperty("success", false); addProperty("message", message) }

    private fun send(ex: HttpExchange, status: Int, body: JsonObject) =
        sendBytes(ex, status, "application/json; charset=utf-8", body.toString().toByteArray())

    /** With cut, the full length is announced and half is sent before the connection drops. */
    private fun sendBytes(ex: HttpExchange, status: Int, type: String, bytes: ByteArray, cut: Boolean = false) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        if (!cut) return ex.responseBody.use { it.write(bytes) }
        ex.responseBody.write(bytes, 0, bytes.size / 2)
        ex.responseBody.flush()
        throw IOException("connection dropped")
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    private fun JsonObject.int(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asDouble?.toInt() ?: 0
    private fun JsonObject.long(key: String): Long = get(key)?.takeIf { !it.isJsonNull }?.asDouble?.toLong() ?: 0L
    private fun JsonObject.intOr(key: String, default: Int): Int = if (has(key)) int(key) else default

    companion object {
        /** stubs/ seen from the app module's working directory or from the checkout. */
        fun findRoot(): File = listOf(File("../stubs"), File("stubs")).first { File(it, "seed.json").exists() }
    }
}
