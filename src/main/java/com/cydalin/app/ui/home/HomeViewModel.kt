/*
 * Holds the state of the home screen and of each game or tool on it in one immutable HomeUiState
 * snapshot, published through a StateFlow. Each public method is a UI action: it changes only the
 * fields of its own feature with copy(), and any network work runs in viewModelScope and goes
 * through ContentRepository. Each such load sets a loading flag and clears that feature's error,
 * awaits an AppResult, and then writes either the data or the error message. The alphabet game is
 * a timed state machine driven by a cursor and a per-question status list. Starting a round also
 * updates a day streak stored in SessionManager.
 */
package com.cydalin.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.dto.AlphabetGameRoundDto
import com.cydalin.app.data.api.dto.AudioSessionDto
import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.FootprintImpactDto
import com.cydalin.app.data.api.dto.GuidedPlanDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.AppResult
import com.cydalin.app.data.repository.AuthRepository
import com.cydalin.app.data.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Hilt builds this with its repositories and session. contentRepo is internal so the top-level
 * extension helpers below can reach it.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val contentRepo: ContentRepository,
    private val authRepo: AuthRepository,
    val session: SessionManager
) : ViewModel() {

    /**
     * Single source of truth. Every writer reads _state.value again just before copy(), so an
     * update made after a suspension keeps the fields that other features changed in the meantime.
     */
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * Home content starts loading as soon as the ViewModel exists. The streak is only read here;
     * it changes only when an alphabet round starts.
     */
    init {
        loadContent()
        refreshGameStreak()
    }

    /**
     * A failure in one of the five sources does not hide the others: that section becomes an empty
     * list, and its message can surface as the shared error.
     */
    fun loadContent() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // The five async children start together inside one launch, so the total wait is
            // roughly the slowest request rather than the sum of all five.
            val docsDeferred = async { contentRepo.getDocuments() }
            val videosDeferred = async { contentRepo.getVideos() }
            val routinesDeferred = async { contentRepo.getDailyRoutines() }
            val plansDeferred = async { contentRepo.getGuidedPlans() }
            val audiosDeferred = async { contentRepo.getAudioSessions() }

            // The awaits run in a fixed order, but the requests are already running, so this order
            // decides only which result is read first.
            val docsResult = docsDeferred.await()
            val videosResult = videosDeferred.await()
            val routinesResult = routinesDeferred.await()
            val plansResult = plansDeferred.await()
            val audiosResult = audiosDeferred.await()

            // Each list keeps the first item per id. For example, ids [3, 5, 3] become [3, 5]. The
            // error is the first failure message found in the order documents, videos, routines,
            // plans, audios.
            _state.value = _state.value.copy(
                isLoading = false,
                documents = if (docsResult is AppResult.Success) docsResult.data.distinctBy { it.id } else emptyList(),
                videos = if (videosResult is AppResult.Success) videosResult.data.distinctBy { it.id } else emptyList(),
                routines = if (routinesResult is AppResult.Success) routinesResult.data.distinctBy { it.id } else emptyList(),
                plans = if (plansResult is AppResult.Success) plansResult.data.distinctBy { it.id } else emptyList(),
                audios = if (audiosResult is AppResult.Success) audiosResult.data.distinctBy { it.id } else emptyList(),
                error = (docsResult as? AppResult.Error)?.message
                    ?: (videosResult as? AppResult.Error)?.message
                    ?: (routinesResult as? AppResult.Error)?.message
                    ?: (plansResult as? AppResult.Error)?.message
                    ?: (audiosResult as? AppResult.Error)?.message
            )
        }
    }

    /**
     * Results replace the previous list. A failure clears the results and sets searchError, which
     * is separate from the screen-wide error.
     */
    fun search(query: String) {
        val q = query.trim()
        // Queries shorter than two characters after trimming make no request. For example, " a "
        // becomes "a" and just clears any earlier results and errors.
        if (q.length < 2) {
            _state.value = _state.value.copy(searchResults = emptyList(), isSearching = false, searchError = null)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isSearching = true, searchError = null)
            val result = contentRepo.searchContent(q)
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isSearching = false,
                    searchResults = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isSearching = false,
                    searchResults = emptyList(),
                    searchError = result.message
                )
            }
        }
    }

    /**
     * The chosen emotion is stored first so the UI can show it as selected while the text is
     * generated; a successful generation then clears it.
     */
    fun selectEmotion(value: String) {
        _state.value = _state.value.copy(selectedEmotion = value)
        generateDailyBreadForEmotion(value)
    }

    fun generateDailyBreadRandom() {
        // One of the twelve fixed emotions is picked uniformly. The random path leaves
        // selectedEmotion unchanged.
        val randomEmotion = listOf("Ansiedad", "Depresion", "Estres", "Soledad", "Duelo", "Culpa", "Miedo", "Cansancio", "Felicidad", "Gratitud", "Esperanza", "Paz").random()
        generateDailyBreadInternal(randomEmotion, false)
    }

    fun generateDailyBreadForEmotion(emotion: String) {
        generateDailyBreadInternal(emotion, true)
    }

    /**
     * Shared by both daily-bread paths. deselectAfter decides whether a success resets
     * selectedEmotion to an empty string; an error leaves the selection as it was.
     */
    private fun generateDailyBreadInternal(emotion: String, deselectAfter: Boolean) {
        // Captured before launching, so the text shown when the user acts is passed as the value
        // to avoid, even if another generation finishes first.
        val avoid = _state.value.dailyBread?.textoBase
        viewModelScope.launch {
            _state.value = _state.value.copy(isGeneratingBread = true, error = null)
            // The current time in milliseconds is passed along with the emotion and the avoid
            // text. Two otherwise identical requests still differ by this value.
            val res = contentRepo.generateDailyBread(emotion, avoid, System.currentTimeMillis())
            // Failures go to the screen-wide error field, which loadContent also uses, so one can
            // overwrite the other.
            _state.value = when (res) {
                is AppResult.Success -> _state.value.copy(
                    isGeneratingBread = false,
                    selectedEmotion = if (deselectAfter) "" else _state.value.selectedEmotion,
                    dailyBread = res.data
                )
                is AppResult.Error -> _state.value.copy(
                    isGeneratingBread = false,
                    error = res.message
                )
            }
        }
    }

    /**
     * onDone runs inside the same coroutine, only after authRepo.logout() has returned.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepo.logout()
            onDone()
        }
    }

    companion object {
        /**
         * Each alphabet question gets a 20 000 ms deadline, stored as an absolute time. For
         * example, a question starting at 1 000 000 ms ends at 1 020 000 ms.
         */
        private const val QUESTION_TIME_MS = 20_000L
        private const val FEEDBACK_MS = 320L

        /**
         * Applied to every question of a freshly generated round before it reaches the state, so
         * the UI and scoring only ever see normalized letters.
         */
        private fun AlphabetGameRoundDto.normalizeLetters(): AlphabetGameRoundDto =
            copy(questions = questions.map { q ->
                q.copy(letter = normalizeLetter(q.letter))
            })

        /**
         * Trims and uppercases the raw letter. Any result of two or more characters that begins
         * with N maps to Ñ; for example, " nn " becomes "NN" and then "Ñ". A single "N" stays "N".
         */
        private fun normalizeLetter(raw: String): String {
            val upper = raw.trim().uppercase()
            return when {
                upper.startsWith("N") && upper != "N" -> "Ñ"
                else -> upper
            }
        }
    }

    // ── Game: Alphabet ───────────────────────────────────────────────────────

    fun generateAlphabetRound() {
        viewModelScope.launch {
            // The streak is updated before the request, so starting a round counts as playing
            // today even if generation then fails.
            touchGameStreak()
            _state.value = _state.value.copy(
                isGeneratingAlphabet = true,
                alphabetError = null,
                alphabetCorrectIndex = null,
                alphabetIsWaiting = false
            )
            val result = contentRepo.generateAlphabetGame(System.currentTimeMillis())
            _state.value = when (result) {
                is AppResult.Success -> {
                    // The round is normalized once here, so later reads of question letters need
                    // no further clean-up.
                    val round = result.data.normalizeLetters()
                    // Counters, cursor and statuses are reset so nothing carries over from the
                    // previous round. An empty round is marked finished at once with a deadline of
                    // 0, which also keeps the modulo in moveAlphabetToNext from ever running with
                    // zero questions.
                    _state.value.copy(
                        isGeneratingAlphabet = false,
                        alphabetRound = round,
                        alphabetCorrect = 0,
                        alphabetWrong = 0,
                        alphabetPassed = 0,
                        alphabetScore = 0,
                        alphabetFinished = round.questions.isEmpty(),
                        alphabetCursor = 0,
                        alphabetQuestionEndTimeMs = if (round.questions.isEmpty()) 0L else System.currentTimeMillis() + QUESTION_TIME_MS,
                        alphabetStatuses = List(round.questions.size) { 0 },
                        alphabetQuestionStartTimeMs = System.currentTimeMillis()
                    )
                }
                is AppResult.Error -> _state.value.copy(
                    isGeneratingAlphabet = false,
                    alphabetError = result.message
                )
            }
        }
    }

    /**
     * The guards accept an answer only when a round exists, it is not finished, no feedback pause
     * is running, the cursor is valid, and the current question is still pending (status 0). This
     * makes double taps and late timer calls no-ops.
     */
    fun answerAlphabet(index: Int) {
        val curr = _state.value
        val round = curr.alphabetRound ?: return
        if (curr.alphabetFinished || curr.alphabetIsWaiting) return
        if (curr.alphabetCursor !in round.questions.indices) return
        if (curr.alphabetStatuses.getOrNull(curr.alphabetCursor) != 0) return

        val q = round.questions[curr.alphabetCursor]
        // Correctness is a plain index comparison with the question's correctIndex, so any index
        // the question does not mark as correct is scored as wrong.
        val ok = index == q.correctIndex

        val nextStatuses = curr.alphabetStatuses.toMutableList()
        nextStatuses[curr.alphabetCursor] = if (ok) 1 else -1

        // alphabetIsWaiting = true blocks further input until the move runs. Each hit adds 10
        // points; for example, 3 correct and 2 wrong give a score of 30.
        _state.value = curr.copy(
            alphabetStatuses = nextStatuses,
            alphabetCorrectIndex = q.correctIndex,
            alphabetIsWaiting = true,
            alphabetCorrect = curr.alphabetCorrect + if (ok) 1 else 0,
            alphabetWrong = curr.alphabetWrong + if (ok) 0 else 1,
            alphabetScore = curr.alphabetScore + if (ok) 10 else 0
        )
        viewModelScope.launch {
            // Either answer pauses FEEDBACK_MS (320 ms) so the highlight can show; after a miss
            // alphabetCorrectIndex marks the right option until the move clears it.
            delay(FEEDBACK_MS)
            moveAlphabetToNext()
        }
    }

    /**
     * A pass gets the same guards and the same pause as an answer. It changes no score, and it
     * never clears the correct-option highlight.
     */
    fun passAlphabet() {
        val curr = _state.value
        val round = curr.alphabetRound ?: return
        if (curr.alphabetFinished || curr.alphabetIsWaiting) return
        if (curr.alphabetCursor !in round.questions.indices) return
        if (curr.alphabetStatuses.getOrNull(curr.alphabetCursor) != 0) return

        val nextStatuses = curr.alphabetStatuses.toMutableList()
        // Status 2 is not pending, so moveAlphabetToNext never returns to a passed question. A
        // pass ends that question for the round.
        nextStatuses[curr.alphabetCursor] = 2
        _state.value = curr.copy(
            alphabetStatuses = nextStatuses,
            alphabetCorrectIndex = null,
            alphabetIsWaiting = true,
            alphabetPassed = curr.alphabetPassed + 1,
            alphabetQuestionStartTimeMs = System.currentTimeMillis()
        )
        viewModelScope.launch {
            delay(FEEDBACK_MS)
            moveAlphabetToNext()
        }
    }

    /**
     * Repeats the answer guards so a timer callback that fires after the question was resolved
     * does nothing.
     */
    fun onAlphabetTimerExpired() {
        val curr = _state.value
        val round = curr.alphabetRound ?: return
        if (curr.alphabetFinished || curr.alphabetIsWaiting) return
        if (curr.alphabetCursor !in round.questions.indices) return
        if (curr.alphabetStatuses.getOrNull(curr.alphabetCursor) != 0) return
        // A timeout is recorded as an answer with index -1. It counts as correct only if the
        // question's correctIndex is -1.
        answerAlphabet(-1)
    }

    // Statuses: 0 pending, 1 correct, -1 wrong, 2 passed
    internal fun moveAlphabetToNext() {
        // Called after each feedback pause. It either ends the round or moves the cursor to the
        // next pending question and starts a fresh 20 s deadline.
        val curr = _state.value
        val round = curr.alphabetRound ?: return
        val statuses = curr.alphabetStatuses
        // The round finishes only when no status is 0. Wrong and passed questions both count as
        // resolved.
        if (statuses.none { it == 0 }) {
            _state.value = curr.copy(
                alphabetIsWaiting = false,
                alphabetFinished = true,
                alphabetQuestionEndTimeMs = 0L,
                alphabetCorrectIndex = null
            )
            return
        }
        // total is at least 1 here, because an empty status list already took the finish branch
        // above.
        val total = round.questions.size
        // The search starts just after the cursor and wraps around. For example, with 5 questions,
        // cursor 4 and statuses [2, 0, 1, 0, -1], idx goes 0 (passed), then 1 (pending), so the
        // cursor becomes 1. repeat(total) makes sure each slot is checked at most once.
        var idx = (curr.alphabetCursor + 1) % total
        repeat(total) {
            if (statuses[idx] == 0) {
                _state.value = curr.copy(
                    alphabetCursor = idx,
                    alphabetIsWaiting = false,
                    alphabetCorrectIndex = null,
                    alphabetQuestionEndTimeMs = System.currentTimeMillis() + QUESTION_TIME_MS,
                    alphabetQuestionStartTimeMs = System.currentTimeMillis()
                )
                return
            }
            idx = (idx + 1) % total
        }
    }

    /**
     * Copies the stored streak into the UI state without changing it.
     */
    private fun refreshGameStreak() {
        _state.value = _state.value.copy(gameStreakDays = session.gameStreakDays)
    }

    /**
     * Computes the new streak from the stored last-play date, saves both values in the session,
     * and mirrors the count into the state.
     */
    private fun touchGameStreak() {
        val today = LocalDate.now()
        val lastDate = session.gameStreakLastDate
        // A missing date, or one that LocalDate.parse rejects, becomes null, which restarts the
        // streak at 1.
        val previous = lastDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Same day keeps the stored count, with a floor of 1. Exactly one day later adds one; for
        // example, a streak of 3 last played yesterday becomes 4. Any other gap, including a
        // stored date in the future, resets the streak to 1.
        val nextStreak = when {
            previous == null -> 1
            previous.isEqual(today) -> maxOf(session.gameStreakDays, 1)
            ChronoUnit.DAYS.between(previous, today) == 1L ->
                maxOf(session.gameStreakDays, 1) + 1
            else -> 1
        }
        session.gameStreakDays = nextStreak
        session.gameStreakLastDate = today.toString()
        _state.value = _state.value.copy(gameStreakDays = nextStreak)
    }

    // ── Tool: Prayer Generator ───────────────────────────────────────────────

    fun generatePrayerRandom() {
        // One of the eight fixed topics is picked. It is sent with random = true and leaves
        // selectedPrayerTopic untouched.
        val temas = listOf("Ansiedad", "Duelo", "Gratitud", "Direccion", "Fortaleza", "Esperanza", "Paz", "Sanidad")
        val tema = temas.random()
        generatePrayerInternal(tema, true, false)
    }

    /**
     * The topic is marked as selected while the prayer is generated; a success then clears it
     * through deselectAfter.
     */
    fun generatePrayerForTopic(tema: String) {
        _state.value = _state.value.copy(selectedPrayerTopic = tema)
        generatePrayerInternal(tema, false, true)
    }

    /**
     * As with the daily bread, avoid is read before launching. Here it holds the previous prayer's
     * citaBiblica, so that reference is sent along with the request.
     */
    private fun generatePrayerInternal(tema: String, random: Boolean, deselectAfter: Boolean) {
        // Holds null when there is no earlier prayer, for example after clearPrayer().
        val avoid = _state.value.prayerResult?.citaBiblica
        viewModelScope.launch {
            _state.value = _state.value.copy(isGeneratingPrayer = true, error = null)
            val res = contentRepo.generatePrayer(tema, random, avoid, System.currentTimeMillis())
            _state.value = when (res) {
                is AppResult.Success -> _state.value.copy(
                    isGeneratingPrayer = false,
                    prayerResult = res.data,
                    selectedPrayerTopic = if (deselectAfter) "" else _state.value.selectedPrayerTopic
                )
                is AppResult.Error -> _state.value.copy(
                    isGeneratingPrayer = false,
                    error = res.message
                )
            }
        }
    }

    fun clearPrayer() {
        _state.value = _state.value.copy(prayerResult = null, selectedPrayerTopic = "")
    }

    // ── Game: Qdq ─────────────────────────────────────────────────────────────

    fun loadQdqQuestion() {
        // Clears the answered flag and the result before fetching, so an earlier answer cannot
        // show on the new question. On failure the question itself is also cleared.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingQdq = true, qdqError = null,
                qdqAnswered = false, qdqIsCorrect = null
            )
            val result = contentRepo.getQdqQuestion()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingQdq = false, qdqQuestion = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingQdq = false, qdqQuestion = null, qdqError = result.message
                )
            }
        }
    }

    /**
     * Only the first answer per question is accepted. It is scored locally by comparing the option
     * with the author, ignoring case.
     */
    fun answerQdq(option: String) {
        val q = _state.value.qdqQuestion ?: return
        if (_state.value.qdqAnswered) return
        val correct = q.autor.equals(option, ignoreCase = true)
        _state.value = _state.value.copy(qdqAnswered = true, qdqIsCorrect = correct)
        viewModelScope.launch {
            // The save is fire-and-forget: the UI has already shown the result, and the returned
            // AppResult is not checked.
            contentRepo.saveQdqResult(q.id, correct)
        }
    }

    // ── Game: Foundations ─────────────────────────────────────────────────────

    fun loadFoundationsSet() {
        // Cards from the previous set stay visible while loading. A failure replaces them with an
        // empty list.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingGolden = true,
                goldenError = null
            )
            val result = contentRepo.getFoundationsSet()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingGolden = false, goldenCards = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingGolden = false, goldenError = result.message, goldenCards = emptyList()
                )
            }
        }
    }

    // ── Game: Verbo Vivo ──────────────────────────────────────────────────────

    fun loadVerboVivoRound() {
        // A failure also clears the previous round, so the UI never shows an old round next to a
        // new error.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingVerboVivo = true, verboVivoError = null
            )
            val result = contentRepo.getVerboVivoRound()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(isLoadingVerboVivo = false, verboVivoRound = result.data)
                is AppResult.Error -> _state.value.copy(isLoadingVerboVivo = false, verboVivoRound = null, verboVivoError = result.message)
            }
        }
    }

    // ── Game: Routes ──────────────────────────────────────────────────────────

    fun loadRoutesSet() {
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingRoutes = true, routesError = null
            )
            // Hitos are sorted by id so they appear in a stable order regardless of server
            // ordering.
            val result = contentRepo.getRoutesSet()
            // On failure the stops are cleared rather than kept, as with the other game loaders.
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingRoutes = false,
                    routeHitos = result.data.sortedBy { it.id }
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingRoutes = false, routesError = result.message, routeHitos = emptyList()
                )
            }
        }
    }

    // ── Game: Footprints ──────────────────────────────────────────────────────

    fun loadFootprintsScenario() {
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingFootprints = true, footprintsError = null
            )
            val result = contentRepo.getFootprintsScenario()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingFootprints = false, footprintsScenario = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingFootprints = false, footprintsScenario = null, footprintsError = result.message
                )
            }
        }
    }

    /**
     * Adds the chosen option's impact to running totals for each dimension. For example, totals
     * (1, 0, 2) plus an impact of (0, -1, 1) give (1, -1, 3). Loading a new scenario resets
     * neither the totals nor the round count, so both build up across scenarios.
     */
    fun applyFootprintsChoice(option: String) {
        val scenario = _state.value.footprintsScenario ?: return
        // Only the exact string "a" selects impactoA; any other value, including "A", selects
        // impactoB.
        val impact = if (option == "a") scenario.impactoA else scenario.impactoB
        val cur = _state.value.footprintsTotals
        _state.value = _state.value.copy(
            footprintsTotals = FootprintImpactDto(
                relaciones = cur.relaciones + impact.relaciones,
                integridad = cur.integridad + impact.integridad,
                proposito  = cur.proposito + impact.proposito
            ),
            footprintsRounds = _state.value.footprintsRounds + 1
        )
    }

    // ── Game: Ethics ──────────────────────────────────────────────────────────

    fun loadEthicsDilemma() {
        // The answer flags are reset before the request, so a retry after a failure also starts
        // unanswered.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                ethicsAnswered = false,
                ethicsIsCorrect = null, isLoadingEthics = true, ethicsError = null
            )
            val result = contentRepo.getEthicsDilemma()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingEthics = false, ethicsDilemma = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingEthics = false, ethicsDilemma = null, ethicsError = result.message
                )
            }
        }
    }

    /**
     * Only the first answer counts. The choice is compared with opcionSabia, ignoring case, and
     * the result is saved without waiting for it.
     */
    fun answerEthics(option: String) {
        val dilemma = _state.value.ethicsDilemma ?: return
        if (_state.value.ethicsAnswered) return
        val correct = dilemma.opcionSabia.equals(option, ignoreCase = true)
        _state.value = _state.value.copy(
            ethicsAnswered = true, ethicsIsCorrect = correct
        )
        viewModelScope.launch { contentRepo.saveEthicsResult(dilemma.id, correct) }
    }

    // ── Game: Centinela ───────────────────────────────────────────────────────

    fun loadCentinelaRound() {
        // Selection, submission and result are reset at the start of every load, even if the
        // request then fails.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingCentinela = true, centinelaError = null,
                centinelaSelected = emptyList(),
                centinelaSubmitted = false, centinelaIsCorrect = null
            )
            val result = contentRepo.getCentinelaRound()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingCentinela = false, centinelaRound = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingCentinela = false, centinelaRound = null, centinelaError = result.message
                )
            }
        }
    }

    /**
     * Toggling stops once the round is submitted. A segment already present is removed, otherwise
     * it is added, so the list never holds the same segment twice.
     */
    fun toggleCentinelaSegmento(segmento: String) {
        if (_state.value.centinelaSubmitted) return
        val current = _state.value.centinelaSelected.toMutableList()
        if (segmento in current) current.remove(segmento) else current.add(segmento)
        _state.value = _state.value.copy(centinelaSelected = current)
    }

    /**
     * Only one submission per round is accepted. The result is saved in the background.
     */
    fun submitCentinela() {
        val round = _state.value.centinelaRound ?: return
        if (_state.value.centinelaSubmitted) return
        // Both lists are sorted before comparing, so the order of selection does not matter. For
        // example, selecting [b, a] against errores [a, b] is correct, while any missing or extra
        // segment makes it wrong.
        val selected = _state.value.centinelaSelected.sorted()
        val correct = round.errores.sorted()
        val isCorrect = selected == correct
        _state.value = _state.value.copy(centinelaSubmitted = true, centinelaIsCorrect = isCorrect)
        viewModelScope.launch { contentRepo.saveCentinelaResult(round.id, isCorrect) }
    }

    // ── Game: Vinculos Sagrados ───────────────────────────────────────────────

    fun loadVinculosRound() {
        // The connected set, feedback and finished flag are cleared first, so progress from the
        // previous round does not carry over.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isLoadingVinculos = true, vinculosError = null,
                vinculosConnected = emptySet(),
                vinculosFeedback = null, vinculosFinished = false
            )
            val result = contentRepo.getVinculosRound()
            _state.value = when (result) {
                is AppResult.Success -> _state.value.copy(
                    isLoadingVinculos = false, vinculosRound = result.data
                )
                is AppResult.Error -> _state.value.copy(
                    isLoadingVinculos = false, vinculosRound = null, vinculosError = result.message
                )
            }
        }
    }

    /**
     * A pair counts if it matches any connection, ignoring case on both sides.
     */
    fun tryVinculoConexion(izquierda: String, derecha: String) {
        val round = _state.value.vinculosRound ?: return
        if (_state.value.vinculosFinished) return
        val isCorrect = round.conexiones.any {
            it.izquierda.equals(izquierda, ignoreCase = true) &&
            it.derecha.equals(derecha, ignoreCase = true)
        }
        if (isCorrect) {
            // The left-hand value is stored exactly as passed in. Repeating a correct pair does
            // not grow the set, because it is a Set.
            val newConnected = _state.value.vinculosConnected + izquierda
            // The round finishes when the number of connected left values equals the number of
            // connections. For example, 4 connections need 4 distinct correct left values.
            val allDone = newConnected.size == round.conexiones.size
            _state.value = _state.value.copy(
                vinculosConnected = newConnected,
                vinculosFeedback = null,
                vinculosFinished = allDone
            )
            if (allDone) {
                viewModelScope.launch { contentRepo.saveVinculosResult(round.id, true) }
            }
        } else {
            // A wrong pair flags its left value for 800 ms so the UI can mark it, then clears the
            // flag. It is not recorded and does not end the round.
            viewModelScope.launch {
                _state.value = _state.value.copy(vinculosFeedback = izquierda)
                delay(800L)
                _state.value = _state.value.copy(vinculosFeedback = null)
            }
        }
    }
}

private suspend fun HomeViewModel.fetchDocuments(): AppResult<List<DocumentDto>> {
    return contentRepo.getDocuments()
}

private suspend fun HomeViewModel.fetchVideos(): AppResult<List<VideoDto>> {
    return contentRepo.getVideos()
}

private suspend fun HomeViewModel.fetchDailyRoutines(): AppResult<List<DailyRoutineDto>> {
    return contentRepo.getDailyRoutines()
}

private suspend fun HomeViewModel.fetchGuidedPlans(): AppResult<List<GuidedPlanDto>> {
    return contentRepo.getGuidedPlans()
}

private suspend fun HomeViewModel.fetchAudioSessions(): AppResult<List<AudioSessionDto>> {
    return contentRepo.getAudioSessions()
}

private suspend fun answerAlphabetDelay(isCorrect: Boolean, model: HomeViewModel) {
    delay(if (isCorrect) 500L else 900L)
    model.moveAlphabetToNext()
}
