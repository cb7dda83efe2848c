/*
 * Runs the classroom screen. Courses come from ApiService, their downloadable part is written to
 * the offline DAOs, and the list is rebuilt from that cache when the request fails or throws. All
 * changes go through one MutableStateFlow, and navigation calls clear the dependent selection and
 * quiz fields. Mentor chat keeps a private list of role/text pairs that is sent to GeminiService
 * as context, apart from the entries shown on screen. XP comes through addXp, which prefers the
 * server's totals and adds locally when the call fails.
 */
package com.cydalin.app.ui.aula

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.GeminiService
import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule
import com.cydalin.app.data.db.OfflineCourseDao
import com.cydalin.app.data.db.OfflineCourseEntity
import com.cydalin.app.data.db.OfflineLessonDao
import com.cydalin.app.data.db.OfflineLessonEntity
import com.cydalin.app.data.local.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Copies the API course fields onto a cache row; its modules are stored separately through the
 * lesson mapper.
 */
internal fun AulaCurso.toOfflineEntity(): OfflineCourseEntity = OfflineCourseEntity(
    remoteId = id,
    title = titulo,
    description = descripcion,
    imageUrl = imagen,
    instructor = instructor,
    duration = duracion,
    sourceMode = contenidoFuente,
    allowOffline = permitirDescarga,
    featured = destacadoInicio,
    sortOrder = ordenInicio,
    syncVersion = syncVersion
)

/**
 * The caller supplies the parent course id, stored as courseRemoteId, which is the id forCourse is
 * later called with.
 */
internal fun AulaModule.toOfflineEntity(courseId: Int): OfflineLessonEntity = OfflineLessonEntity(
    remoteId = id,
    courseRemoteId = courseId,
    title = titulo,
    description = descripcion,
    type = tipo,
    resourceUrl = url,
    duration = duracion,
    sourceMode = contenidoFuente,
    allowOffline = permitirDescarga,
    sortOrder = orden,
    syncVersion = syncVersion
)

/**
 * The caller supplies the modules, read separately for each course.
 */
internal fun OfflineCourseEntity.toDto(modules: List<AulaModule>): AulaCurso =
    AulaCurso(
        id = remoteId,
        titulo = title,
        descripcion = description,
        imagen = imageUrl,
        modulos = modules,
        instructor = instructor,
        duracion = duration,
        contenidoFuente = sourceMode,
        permitirDescarga = allowOffline,
        destacadoInicio = featured,
        ordenInicio = sortOrder,
        syncVersion = syncVersion
    )

/**
 * completado is not passed, so a cached lesson carries the DTO's default completion state, not the
 * user's progress.
 */
internal fun OfflineLessonEntity.toDto(): AulaModule =
    AulaModule(
        id = remoteId,
        titulo = title,
        descripcion = description,
        tipo = type,
        url = resourceUrl,
        duracion = duration,
        contenidoFuente = sourceMode,
        permitirDescarga = allowOffline,
        orden = sortOrder,
        syncVersion = syncVersion
    )

@HiltViewModel
class AulaViewModel @Inject constructor(
    private val api: ApiService,
    private val gemini: GeminiService,
    private val session: SessionManager,
    private val offlineCourseDao: OfflineCourseDao,
    private val offlineLessonDao: OfflineLessonDao
) : ViewModel() {

    // update makes each change an atomic read-modify-write, so the coroutines in loadStats, addXp
    // and the mentor chat can change different fields without overwriting one another.
    private val _state = MutableStateFlow(AulaUiState())
    val state: StateFlow<AulaUiState> = _state.asStateFlow()

    // Chat history for mentor
    private val chatHistory = mutableListOf<Pair<String, String>>()

    // addWelcomeMessage replaces chatHistory with a single entry, so it must run before any user
    // message is appended.
    init {
        loadCourses()
        loadStats()
        addWelcomeMessage()
    }

    private fun addWelcomeMessage() {
        // Uses the first word of userNombre, e.g. "Ana María" gives "Ana", else userName, else a
        // fixed name.
        val nombre = session.userNombre?.split(" ")?.firstOrNull()
            ?: session.userName ?: "estudiante"
        _state.update { s ->
            s.copy(
                chatHistory = listOf(
                    ChatEntry(
                        role = "mentor",
                        text = "¡Hola, $nombre! Soy tu Mentor IA. Estoy aquí para ayudarte a profundizar en cada lección. Puedes preguntarme sobre los temas del curso, pedir ejemplos o explorar conceptos que te generen dudas. ¿En qué te ayudo hoy?"
                    )
                )
            )
        }
    }

    private fun loadStats() {
        viewModelScope.launch {
            try {
                val resp = api.getUserStats(session.bearer())
                if (resp.isSuccessful) {
                    val data = resp.body()?.data
                    if (data != null) {
                        // Values are read as Double and truncated, e.g. 250.0 becomes 250. A
                        // missing key or another type keeps the current value, and any failure is
                        // ignored.
                        _state.update { s ->
                            s.copy(
                                xp = (data["xp"] as? Double)?.toInt() ?: s.xp,
                                level = (data["level"] as? Double)?.toInt() ?: s.level,
                                streak = (data["streak"] as? Double)?.toInt() ?: s.streak
                            )
                        }
                    }
                }
            } catch (_: Exception) { }
        }
    }

    fun loadCourses() {
        viewModelScope.launch {
            // Public so the screen can retry; the previous error is cleared before the request.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val resp = api.getCourses(session.bearer())
                if (resp.isSuccessful) {
                    val list = resp.body()?.data ?: emptyList()
                    // Caching runs before publishing, so if a DAO call throws, the catch treats it
                    // as offline and the cached list is shown instead of the fetched one.
                    cacheDownloadableCourses(list)
                    _state.update { it.copy(courses = list, isLoading = false) }
                } else {
                    loadCoursesFromCache("No se pudieron cargar los cursos")
                }
            } catch (e: Exception) {
                loadCoursesFromCache("Sin conexion: ${e.message}")
            }
        }
    }

    private suspend fun cacheDownloadableCourses(courses: List<AulaCurso>) {
        // A course is kept if it or any module allows download. Under a downloadable course every
        // module is cached, otherwise only the modules that are flagged: with modules A (allowed)
        // and B (not), a non-downloadable course stores its row and lesson A only.
        val downloadableCourses = courses.filter { it.permitirDescarga || it.modulos.any { m -> m.permitirDescarga } }
        val lessons = downloadableCourses.flatMap { course ->
            course.modulos
                .filter { course.permitirDescarga || it.permitirDescarga }
                .map { it.toOfflineEntity(course.id) }
        }

        offlineCourseDao.upsertAll(downloadableCourses.map { it.toOfflineEntity() })
        offlineLessonDao.upsertAll(lessons)
    }

    private suspend fun loadCoursesFromCache(fallbackMessage: String) {
        // Takes one snapshot of each DAO Flow with first() and makes one lesson query per cached
        // course.
        val offlineCourses = offlineCourseDao.all()
            .first()
            .map { course ->
                val lessons = offlineLessonDao.forCourse(course.remoteId).first()
                course.toDto(lessons.map { it.toDto() })
            }

        // The fallback message appears only when the cache is empty, so cached courses show
        // without an error.
        _state.update {
            it.copy(
                courses = offlineCourses,
                isLoading = false,
                errorMessage = if (offlineCourses.isEmpty()) fallbackMessage else null
            )
        }
    }

    fun selectCourse(course: AulaCurso) {
        _state.update {
            it.copy(
                selectedCourse = course,
                selectedModule = null,
                quiz = null,
                quizAnswered = false,
                quizCorrect = null
            )
        }
    }

    // Quiz fields are reset so a question generated for the previous lesson is not shown with this
    // one.
    fun openLesson(module: AulaModule) {
        _state.update {
            it.copy(
                selectedModule = module,
                quiz = null,
                quizAnswered = false,
                quizCorrect = null
            )
        }
    }

    fun backToCourseList() {
        _state.update {
            it.copy(
                selectedCourse = null, selectedModule = null,
                quiz = null, quizAnswered = false, quizCorrect = null
            )
        }
    }

    fun backToLessonList() {
        _state.update {
            it.copy(selectedModule = null, quiz = null, quizAnswered = false, quizCorrect = null)
        }
    }

    fun markModuleComplete(moduleId: Int) {
        viewModelScope.launch {
            try {
                // An error status throws here too, so the catch below reports it and nothing is
                // awarded or marked complete.
                check(api.markModuleComplete(session.bearer(), mapOf("module_id" to moduleId)).isSuccessful)
                // addXp launches its own coroutine, so the 100 XP award proceeds independently,
                // and if it fails the completion below still goes ahead.
                addXp(100)
                _state.update { s ->
                    val course = s.selectedCourse ?: return@update s
                    val updatedModules = course.modulos.map { m ->
                        if (m.id == moduleId) m.copy(completado = true) else m
                    }
                    val updatedCourse = course.copy(modulos = updatedModules)
                    s.copy(
                        selectedCourse = updatedCourse,
                        selectedModule = updatedModules.find { it.id == moduleId } ?: s.selectedModule,
                        courses = s.courses.map { if (it.id == updatedCourse.id) updatedCourse else it }
                    )
                }
            } catch (_: Exception) {
                _state.update { it.copy(errorMessage = "No se pudo guardar el progreso. Verifica tu conexion.") }
            }
        }
    }

    private fun addXp(amount: Int) {
        viewModelScope.launch {
            try {
                val resp = api.addXp(session.bearer(), mapOf("amount" to amount))
                if (resp.isSuccessful) {
                    val data = resp.body()?.data
                    // A successful response with no data body changes nothing, not even the local
                    // fallback.
                    if (data != null) {
                        // Elvis binds more loosely than +, so a reply without xp gives s.xp +
                        // amount, e.g. 900 + 100 = 1000. Level changes only when the server sends
                        // one.
                        _state.update { s ->
                            s.copy(
                                xp = (data["xp"] as? Double)?.toInt() ?: s.xp + amount,
                                level = (data["level"] as? Double)?.toInt() ?: s.level
                            )
                        }
                    }
                } else {
                    // Even if API fails, increment locally
                    _state.update { it.copy(xp = it.xp + amount) }
                }
            } catch (e: Exception) {
                // A thrown request also adds locally, and the level is not recalculated from it.
                _state.update { it.copy(xp = it.xp + amount) }
            }
        }
    }

    // ── Mentor IA ─────────────────────────────────────────────────────────────

    fun sendMentorMessage(userMessage: String) {
        if (userMessage.isBlank()) return
        val entry = ChatEntry(role = "user", text = userMessage)
        _state.update { s ->
            s.copy(chatHistory = s.chatHistory + entry, isMentorTyping = true)
        }
        // The private history already holds this message when it is passed to mentorChat along
        // with userMessage.
        chatHistory.add("user" to userMessage)

        viewModelScope.launch {
            val course = _state.value.selectedCourse?.titulo ?: "Curso CydaLin"
            // A null reply becomes a fixed apology, recorded in the history like a real answer.
            val reply = gemini.mentorChat(
                userMessage = userMessage,
                courseTitle = course,
                history = chatHistory.toList()
            ) ?: "Lo siento, no pude procesar tu pregunta en este momento. ¿Puedo ayudarte de otra manera?"

            chatHistory.add("mentor" to reply)

            _state.update { s ->
                s.copy(
                    chatHistory = s.chatHistory + ChatEntry(role = "mentor", text = reply),
                    isMentorTyping = false
                )
            }
        }
    }

    // ── Quiz ──────────────────────────────────────────────────────────────────

    private fun generateQuiz() {
        // Needs both a course and a lesson selected, and otherwise returns without setting an
        // error. nextQuizQuestion is its only caller.
        val course = _state.value.selectedCourse ?: return
        val lesson = _state.value.selectedModule ?: return
        viewModelScope.launch {
            try {
                val raw = gemini.generateQuizQuestion(course.titulo, lesson.titulo)
                val quiz = raw?.let { parseQuizQuestion(it) }
                if (quiz != null) {
                    _state.update { it.copy(quiz = quiz, quizAnswered = false, quizCorrect = null, errorMessage = null) }
                } else {
                    _state.update { it.copy(errorMessage = "No se pudo generar el quiz. Intenta de nuevo.") }
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = "Error al generar el quiz: ${e.message}") }
            }
        }
    }

    fun answerQuiz(selectedIndex: Int) {
        val quiz = _state.value.quiz ?: return
        // Compares the zero-based index, and any index outside options counts as wrong.
        val correct = selectedIndex == quiz.correct
        _state.update { it.copy(quizAnswered = true, quizCorrect = correct) }
        // Award XP for attempting
        addXp(if (correct) 200 else 50)
    }

    fun nextQuizQuestion() {
        // The old question is cleared first so it is not shown while the next one is generated.
        _state.update { it.copy(quiz = null, quizAnswered = false, quizCorrect = null) }
        generateQuiz()
    }

    private fun parseQuizQuestion(raw: String): QuizQuestion? {
        return try {
            // The object is cut from the first '{' to the last '}', so prose or code fences around
            // the JSON are tolerated.
            val start = raw.indexOf('{')
            val end = raw.lastIndexOf('}')
            // If '}' appears only before '{', substring throws and the catch returns null.
            if (start < 0 || end < 0) return null
            val json = raw.substring(start, end + 1)
            val obj = JSONObject(json)
            val opts = obj.getJSONArray("options")
            // question, options and correct are required, and a missing one returns null;
            // explanation defaults to empty.
            QuizQuestion(
                text = obj.getString("question"),
                options = (0 until opts.length()).map { opts.getString(it) },
                correct = obj.getInt("correct"),
                explanation = obj.optString("explanation", "")
            )
        } catch (_: Exception) { null }
    }

    fun clearError() = _state.update { it.copy(errorMessage = null) }

    val userFirstName: String
        get() = session.userNombre?.split(" ")?.firstOrNull() ?: session.userName ?: "Estudiante"

    // Progress within a 1000-XP band, read from the current state, e.g. 2350 XP gives 350 / 1000 =
    // 0.35.
    val xpPercent: Float
        get() = (_state.value.xp % 1000) / 1000f
}
