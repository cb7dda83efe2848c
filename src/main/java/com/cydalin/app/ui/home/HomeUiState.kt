package com.cydalin.app.ui.home

import com.cydalin.app.data.api.dto.AlphabetGameRoundDto
import com.cydalin.app.data.api.dto.AudioSessionDto
import com.cydalin.app.data.api.dto.CentinelaRoundDto
import com.cydalin.app.data.api.dto.DailyBreadDto
import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.EthicsDilemmaDto
import com.cydalin.app.data.api.dto.FootprintImpactDto
import com.cydalin.app.data.api.dto.FootprintScenarioDto
import com.cydalin.app.data.api.dto.FoundationItemDto
import com.cydalin.app.data.api.dto.GuidedPlanDto
import com.cydalin.app.data.api.dto.PrayerDto
import com.cydalin.app.data.api.dto.QdqQuestionDto
import com.cydalin.app.data.api.dto.RouteHitoDto
import com.cydalin.app.data.api.dto.SearchResultDto
import com.cydalin.app.data.api.dto.VerboVivoRoundDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.api.dto.VinculosSagradosRoundDto

/**
 * Single immutable snapshot of the home screen, covering the content lists, search, the daily
 * bread and prayer generators and each mini-game. Each game keeps its own nullable round, loading
 * flag and error, so one failing load never hides another game's state. isLoading starts true, so
 * the first frame shows loading until content arrives. Empty lists and null values are the
 * "nothing loaded" state, not an error; failures are carried separately in error, searchError and
 * the per-game error fields. Game counters such as alphabetCorrect, alphabetWrong, alphabetPassed,
 * alphabetScore, alphabetStreak and footprintsRounds start at zero, and footprintsTotals starts
 * from a default FootprintImpactDto. qdqIsCorrect, ethicsIsCorrect and centinelaIsCorrect stay null
 * until an answer is given, so null means "not answered" rather than false. vinculosConnected is a Set, so connecting
 * the same item twice adds nothing.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val documents: List<DocumentDto> = emptyList(),
    val videos: List<VideoDto> = emptyList(),
    val routines: List<DailyRoutineDto> = emptyList(),
    val plans: List<GuidedPlanDto> = emptyList(),
    val audios: List<AudioSessionDto> = emptyList(),
    val searchResults: List<SearchResultDto> = emptyList(),
    val isSearching: Boolean = false,
    val selectedEmotion: String = "",
    val dailyBread: DailyBreadDto? = null,
    val isGeneratingBread: Boolean = false,
    val alphabetRound: AlphabetGameRoundDto? = null,
    val isGeneratingAlphabet: Boolean = false,
    val alphabetError: String? = null,
    val alphabetCursor: Int = 0,
    val alphabetStatuses: List<Int> = emptyList(),
    val alphabetCorrect: Int = 0,
    val alphabetWrong: Int = 0,
    val alphabetPassed: Int = 0,
    val alphabetScore: Int = 0,
    val alphabetFinished: Boolean = false,
    val alphabetQuestionEndTimeMs: Long = 0L,
    val alphabetQuestionStartTimeMs: Long = 0L,
    val alphabetCorrectIndex: Int? = null,
    val alphabetIsWaiting: Boolean = false,
    val alphabetMotionTick: Long = 0L,
    val alphabetStreak: Int = 0,
    val gameStreakDays: Int = 0,
    val qdqQuestion: QdqQuestionDto? = null,
    val isLoadingQdq: Boolean = false,
    val qdqError: String? = null,
    val qdqAnswered: Boolean = false,
    val qdqIsCorrect: Boolean? = null,
    val goldenCards: List<FoundationItemDto> = emptyList(),
    val isLoadingGolden: Boolean = false,
    val goldenError: String? = null,
    val verboVivoRound: VerboVivoRoundDto? = null,
    val isLoadingVerboVivo: Boolean = false,
    val verboVivoError: String? = null,
    val routeHitos: List<RouteHitoDto> = emptyList(),
    val isLoadingRoutes: Boolean = false,
    val routesError: String? = null,
    val footprintsScenario: FootprintScenarioDto? = null,
    val isLoadingFootprints: Boolean = false,
    val footprintsError: String? = null,
    val footprintsTotals: FootprintImpactDto = FootprintImpactDto(),
    val footprintsRounds: Int = 0,
    val ethicsDilemma: EthicsDilemmaDto? = null,
    val isLoadingEthics: Boolean = false,
    val ethicsError: String? = null,
    val ethicsAnswered: Boolean = false,
    val ethicsIsCorrect: Boolean? = null,
    val prayerResult: PrayerDto? = null,
    val isGeneratingPrayer: Boolean = false,
    val selectedPrayerTopic: String = "",
    val centinelaRound: CentinelaRoundDto? = null,
    val isLoadingCentinela: Boolean = false,
    val centinelaError: String? = null,
    val centinelaSelected: List<String> = emptyList(),
    val centinelaSubmitted: Boolean = false,
    val centinelaIsCorrect: Boolean? = null,
    val vinculosRound: VinculosSagradosRoundDto? = null,
    val isLoadingVinculos: Boolean = false,
    val vinculosError: String? = null,
    val vinculosConnected: Set<String> = emptySet(),
    val vinculosFeedback: String? = null,
    val vinculosFinished: Boolean = false,
    val error: String? = null,
    val searchError: String? = null
)
