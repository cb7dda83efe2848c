/*
 * Declares the backend's HTTP contract as one Retrofit interface, and Retrofit builds the
 * implementation at runtime. Every endpoint targets the same script, and the action query
 * parameter fixed in each annotation chooses the operation. Callers run the suspend functions from
 * a coroutine. Every call except login and register passes the session token explicitly as the
 * Authorization header. Replies that carry data are wrapped in ContentResponse, while most writes
 * return SimpleResponse. Request bodies are typed request objects or loose key-value maps, turned
 * into the request body by the converter the Retrofit instance uses.
 */
package com.cydalin.app.data.api

import com.cydalin.app.data.api.dto.AlphabetGameRoundDto
import com.cydalin.app.data.api.dto.AudioSessionDto
import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AuthResponse
import com.cydalin.app.data.api.dto.CentinelaRoundDto
import com.cydalin.app.data.api.dto.CommunityPost
import com.cydalin.app.data.api.dto.CompanionReplyDto
import com.cydalin.app.data.api.dto.ContentResponse
import com.cydalin.app.data.api.dto.Conversation
import com.cydalin.app.data.api.dto.CreatePostRequest
import com.cydalin.app.data.api.dto.DailyBreadDto
import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.api.dto.DictionaryDefinitionDto
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.EthicsDilemmaDto
import com.cydalin.app.data.api.dto.FootprintScenarioDto
import com.cydalin.app.data.api.dto.FoundationItemDto
import com.cydalin.app.data.api.dto.GuidedPlanDto
import com.cydalin.app.data.api.dto.LoginRequest
import com.cydalin.app.data.api.dto.NotebookQuizDto
import com.cydalin.app.data.api.dto.NotebookSummaryDto
import com.cydalin.app.data.api.dto.PrayerDto
import com.cydalin.app.data.api.dto.QdqQuestionDto
import com.cydalin.app.data.api.dto.ReadingGroup
import com.cydalin.app.data.api.dto.RegisterRequest
import com.cydalin.app.data.api.dto.RouteHitoDto
import com.cydalin.app.data.api.dto.SearchResultDto
import com.cydalin.app.data.api.dto.SendMessageRequest
import com.cydalin.app.data.api.dto.SermonDto
import com.cydalin.app.data.api.dto.SermonVersionDto
import com.cydalin.app.data.api.dto.SimpleResponse
import com.cydalin.app.data.api.dto.UserProfile
import com.cydalin.app.data.api.dto.VerboVivoRoundDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.api.dto.VinculosSagradosRoundDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────

    @POST("app_api.php?action=login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * Like login, takes no token, sends its typed request as the body and returns AuthResponse.
     */
    @POST("app_api.php?action=register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Needs the current token as its argument, so a caller that clears the stored session must
     * read the token first. The header value is sent exactly as passed, with no prefix added here.
     */
    @POST("app_api.php?action=logout")
    suspend fun logout(@Header("Authorization") token: String): Response<SimpleResponse>

    // ── Sync ──────────────────────────────────────────────────────────────

    @GET("app_api.php?action=get_profile")
    suspend fun getProfile(
        @Header("Authorization") token: String
    ): Response<ContentResponse<UserProfile>>

    /**
     * The stats payload is an untyped map, so callers must check and cast each value before use.
     */
    @GET("app_api.php?action=get_user_stats")
    suspend fun getUserStats(
        @Header("Authorization") token: String
    ): Response<ContentResponse<Map<String, Any>>>

    /**
     * Content list fetches take only the token and no paging parameters, so each call returns the
     * whole collection the server sends.
     */
    @GET("app_api.php?action=get_videos")
    suspend fun getVideos(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<VideoDto>>>

    @GET("app_api.php?action=get_documents")
    suspend fun getDocuments(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<DocumentDto>>>

    @GET("app_api.php?action=get_audio_sessions")
    suspend fun getAudioSessions(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<AudioSessionDto>>>

    @GET("app_api.php?action=get_courses")
    suspend fun getCourses(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<AulaCurso>>>

    @POST("app_api.php?action=sync_notes")
    suspend fun syncNotes(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    /**
     * Only an acknowledgement comes back, so a caller that needs the stored progress must fetch it
     * again.
     */
    @POST("app_api.php?action=save_progress")
    suspend fun saveProgress(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    // ── Contenido ─────────────────────────────────────────────────────────

    @GET("app_api.php?action=search_content")
    suspend fun searchContent(
        @Header("Authorization") token: String,
        @Query("q") query: String
    ): Response<ContentResponse<List<SearchResultDto>>>

    @POST("app_api.php?action=define_word")
    suspend fun defineWord(
        @Header("Authorization") token: String,
        @Body body: Map<String, String>
    ): Response<ContentResponse<DictionaryDefinitionDto>>

    /**
     * Round fetches use POST with a map body even though they only read, so their parameters
     * travel in the body rather than the URL. The keys are not checked here, so a misspelled key
     * fails only at the server.
     */
    @POST("app_api.php?action=get_verbo_vivo_round")
    suspend fun getVerboVivoRound(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<VerboVivoRoundDto>>

    @POST("app_api.php?action=get_footprints_scenario")
    suspend fun getFootprintsScenario(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<FootprintScenarioDto>>

    /**
     * Returns a list of RouteHitoDto items rather than a single round object.
     */
    @POST("app_api.php?action=get_routes_set")
    suspend fun getRoutesSet(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<List<RouteHitoDto>>>

    @POST("app_api.php?action=get_vinculos_round")
    suspend fun getVinculosRound(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<VinculosSagradosRoundDto>>

    /**
     * Returns only SimpleResponse, so nothing about the saved result is echoed back.
     */
    @POST("app_api.php?action=save_vinculos_result")
    suspend fun saveVinculosResult(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @POST("app_api.php?action=get_foundations_set")
    suspend fun getFoundationsSet(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<List<FoundationItemDto>>>

    /**
     * Has the same shape as the other round fetches: a token, a map body and a typed round back.
     */
    @POST("app_api.php?action=generate_alphabet_game")
    suspend fun generateAlphabetGame(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<AlphabetGameRoundDto>>

    // ── Comunidad ─────────────────────────────────────────────────────────

    @GET("app_api.php?action=get_community_feed")
    suspend fun getCommunityFeed(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<CommunityPost>>>

    /**
     * Posts use the typed CreatePostRequest, so their fields are checked at compile time, unlike
     * the map bodies for likes and joins.
     */
    @POST("app_api.php?action=create_post")
    suspend fun createPost(
        @Header("Authorization") token: String,
        @Body body: CreatePostRequest
    ): Response<SimpleResponse>

    /**
     * The body is an untyped map, so the key and value type for the post must match what the
     * server reads.
     */
    @POST("app_api.php?action=like_post")
    suspend fun likePost(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @GET("app_api.php?action=get_groups")
    suspend fun getGroups(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<ReadingGroup>>>

    @POST("app_api.php?action=join_group")
    suspend fun joinGroup(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @GET("app_api.php?action=get_conversations")
    suspend fun getConversations(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<Conversation>>>

    /**
     * Returns only an acknowledgement, so the sent message is not in the reply and the
     * conversation list must be fetched again to show it.
     */
    @POST("app_api.php?action=send_message")
    suspend fun sendMessage(
        @Header("Authorization") token: String,
        @Body body: SendMessageRequest
    ): Response<SimpleResponse>

    // ── Recursos IA ───────────────────────────────────────────────────────

    @POST("app_api.php?action=get_qdq_question")
    suspend fun getQdqQuestion(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ContentResponse<QdqQuestionDto>>

    /**
     * This map holds Any rather than Any?, so Kotlin rejects null values at the call site. Only
     * getQdqQuestion, dailyBread and generatePrayer accept null values.
     */
    @POST("app_api.php?action=get_ethics_dilemma")
    suspend fun getEthicsDilemma(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<EthicsDilemmaDto>>

    /**
     * The body is Map<String, String>, so the caller must turn every value, numbers included, into
     * text.
     */
    @POST("app_api.php?action=summarize_notebook")
    suspend fun summarizeNotebook(
        @Header("Authorization") token: String,
        @Body body: Map<String, String>
    ): Response<ContentResponse<NotebookSummaryDto>>

    @POST("app_api.php?action=generate_notebook_quiz")
    suspend fun generateNotebookQuiz(
        @Header("Authorization") token: String,
        @Body body: Map<String, String>
    ): Response<ContentResponse<NotebookQuizDto>>

    /**
     * Returns one CompanionReplyDto per call. Nothing here keeps the chat state, so any context
     * must be sent in the body each time.
     */
    @POST("app_api.php?action=companion_chat")
    suspend fun companionChat(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<CompanionReplyDto>>

    /**
     * Any? lets optional fields be null; whether a null value is sent as JSON null or dropped
     * depends on the converter's settings.
     */
    @POST("app_api.php?action=daily_bread")
    suspend fun dailyBread(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ContentResponse<DailyBreadDto>>

    /**
     * Uses the same nullable-valued body as dailyBread.
     */
    @POST("app_api.php?action=generate_prayer")
    suspend fun generatePrayer(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ContentResponse<PrayerDto>>

    // ── Centinela ─────────────────────────────────────────────────────────

    @POST("app_api.php?action=get_centinela_round")
    suspend fun getCentinelaRound(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<CentinelaRoundDto>>

    /**
     * Like the other result saves, returns only SimpleResponse.
     */
    @POST("app_api.php?action=save_centinela_result")
    suspend fun saveCentinelaResult(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    // ── Rutinas Diarias ──────────────────────────────────────────────────

    @GET("app_api.php?action=get_daily_routines")
    suspend fun getDailyRoutines(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<DailyRoutineDto>>>

    @GET("app_api.php?action=get_guided_plans")
    suspend fun getGuidedPlans(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<GuidedPlanDto>>>

    /**
     * The id is an Int query value, so courseId 7 requests
     * app_api.php?action=get_course_detail&id=7; sermon lookups use Long ids.
     */
    @GET("app_api.php?action=get_course_detail")
    suspend fun getCourseDetail(
        @Header("Authorization") token: String,
        @Query("id") courseId: Int
    ): Response<ContentResponse<AulaCurso>>

    /**
     * Only an acknowledgement comes back, so course progress shown elsewhere must be fetched again
     * after this call.
     */
    @POST("app_api.php?action=mark_module_complete")
    suspend fun markModuleComplete(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @POST("app_api.php?action=save_ethics_result")
    suspend fun saveEthicsResult(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @POST("app_api.php?action=save_qdq_result")
    suspend fun saveQdqResult(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    /**
     * Unlike the other saves, returns ContentResponse with an untyped map, so the reply's data
     * reaches the caller, whose keys and types must be checked.
     */
    @POST("app_api.php?action=add_xp")
    suspend fun addXp(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<Map<String, Any>>>

    // ── Bosquejos ────────────────────────────────────────────────────────

    @GET("app_api.php?action=list_sermons")
    suspend fun listSermons(
        @Header("Authorization") token: String
    ): Response<ContentResponse<List<SermonDto>>>

    /**
     * Sermon ids are Long, so getSermonDetail(42L) requests
     * app_api.php?action=get_sermon_detail&id=42.
     */
    @GET("app_api.php?action=get_sermon_detail")
    suspend fun getSermonDetail(
        @Header("Authorization") token: String,
        @Query("id") id: Long
    ): Response<ContentResponse<SermonDto>>

    /**
     * Creation returns the SermonDto the server built, unlike updateSermon below, which returns
     * only SimpleResponse.
     */
    @POST("app_api.php?action=create_sermon")
    suspend fun createSermon(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<SermonDto>>

    /**
     * Returns no sermon, so a caller that shows the saved state must keep its own copy or fetch it
     * again.
     */
    @POST("app_api.php?action=update_sermon")
    suspend fun updateSermon(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    @POST("app_api.php?action=delete_sermon")
    suspend fun deleteSermon(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>

    /**
     * Generation and regeneration both return a full SermonDto in the reply.
     */
    @POST("app_api.php?action=generate_sermon_draft")
    suspend fun generateSermonDraft(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<SermonDto>>

    @POST("app_api.php?action=regenerate_sermon")
    suspend fun regenerateSermon(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ContentResponse<SermonDto>>

    /**
     * Takes the sermon id as a Long query value and returns all its versions in one list.
     */
    @GET("app_api.php?action=get_sermon_versions")
    suspend fun getSermonVersions(
        @Header("Authorization") token: String,
        @Query("id") id: Long
    ): Response<ContentResponse<List<SermonVersionDto>>>

    /**
     * Restoring returns only an acknowledgement, so getSermonDetail must be called again to see
     * the restored content.
     */
    @POST("app_api.php?action=restore_sermon_version")
    suspend fun restoreSermonVersion(
        @Header("Authorization") token: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<SimpleResponse>
}
