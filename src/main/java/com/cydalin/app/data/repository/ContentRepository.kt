/*
 * Loads the app's content and game data from ApiService and wraps each outcome in AppResult. Every
 * request sends the session bearer token. Documents, videos and daily routines that allow download
 * are also written to local tables. When the request fails, those three lists are read back from
 * the tables. Documents are additionally saved as files under filesDir/offline_documents, and the
 * cached row keeps that file's path. The top-level mappers convert between the DTOs and the cached
 * rows in both directions. All other calls return the server data directly, or an Error.
 */
package com.cydalin.app.data.repository

import android.content.Context
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.AlphabetGameRoundDto
import com.cydalin.app.data.api.dto.AudioSessionDto
import com.cydalin.app.data.api.dto.CentinelaRoundDto
import com.cydalin.app.data.api.dto.DailyBreadDto
import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.EthicsDilemmaDto
import com.cydalin.app.data.api.dto.FootprintScenarioDto
import com.cydalin.app.data.api.dto.FoundationItemDto
import com.cydalin.app.data.api.dto.GuidedPlanDto
import com.cydalin.app.data.api.dto.PrayerDto
import com.cydalin.app.data.api.dto.QdqQuestionDto
import com.cydalin.app.data.api.dto.RouteHitoDto
import com.cydalin.app.data.api.dto.RoutineStepDto
import com.cydalin.app.data.api.dto.SearchResultDto
import com.cydalin.app.data.api.dto.VerboVivoRoundDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.api.dto.VinculosSagradosRoundDto
import com.cydalin.app.data.db.OfflineDocumentDao
import com.cydalin.app.data.db.OfflineDocumentEntity
import com.cydalin.app.data.db.OfflineRoutineDao
import com.cydalin.app.data.db.OfflineRoutineEntity
import com.cydalin.app.data.db.OfflineVideoDao
import com.cydalin.app.data.db.OfflineVideoEntity
import com.cydalin.app.data.local.SessionManager
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Builds the cached row for a document. localPath is null when the download was skipped or failed.
 * A null description is stored as an empty string, so a round trip through the cache gives back an
 * empty description, not null.
 */
internal fun DocumentDto.toOfflineEntity(localPath: String?): OfflineDocumentEntity = OfflineDocumentEntity(
    remoteId = id,
    title = titulo,
    description = descripcion.orEmpty(),
    remoteUrl = url,
    coverUrl = coverUrl,
    localPath = localPath,
    sourceMode = contenidoFuente,
    allowOffline = permitirDescarga,
    featured = destacadoInicio,
    sortOrder = ordenInicio,
    syncVersion = syncVersion
)

/**
 * Al volver a DTO la url apunta al archivo local si existe, así la UI abre la copia offline;
 * archivo siempre sale de la url remota.
 */
internal fun OfflineDocumentEntity.toDto(): DocumentDto = DocumentDto(
    id = remoteId,
    titulo = title,
    descripcion = description,
    archivo = remoteUrl.substringAfterLast('/'),
    url = localPath ?: remoteUrl,
    coverUrl = coverUrl,
    contenidoFuente = sourceMode,
    permitirDescarga = allowOffline,
    destacadoInicio = featured,
    ordenInicio = sortOrder,
    syncVersion = syncVersion
)

/**
 * Builds the cached row for a video. Only metadata is kept, because the video itself stays at
 * youtubeUrl. A null subtitle becomes an empty string.
 */
internal fun VideoDto.toOfflineEntity(): OfflineVideoEntity = OfflineVideoEntity(
    remoteId = id,
    title = titulo,
    subtitle = subtitulo.orEmpty(),
    youtubeUrl = youtubeUrl,
    sourceMode = contenidoFuente,
    allowOffline = permitirDescarga,
    featured = destacadoInicio,
    sortOrder = ordenInicio,
    syncVersion = syncVersion
)

/**
 * Rebuilds a VideoDto from the cached row. No local path is involved, so the YouTube link is
 * returned unchanged.
 */
internal fun OfflineVideoEntity.toDto(): VideoDto = VideoDto(
    id = remoteId,
    titulo = title,
    subtitulo = subtitle,
    youtubeUrl = youtubeUrl,
    contenidoFuente = sourceMode,
    permitirDescarga = allowOffline,
    destacadoInicio = featured,
    ordenInicio = sortOrder,
    syncVersion = syncVersion
)

/**
 * Shared by both routine mappers to turn the step list into the stepsJson column and back.
 */
private val contentGson = Gson()

/**
 * The steps are flattened into one JSON string. The DTO's orden goes into sortOrder, while
 * documents and videos fill sortOrder from ordenInicio.
 */
internal fun DailyRoutineDto.toOfflineEntity(): OfflineRoutineEntity = OfflineRoutineEntity(
    remoteId = id,
    title = titulo,
    subtitle = subtitulo.orEmpty(),
    description = descripcion.orEmpty(),
    stepsJson = contentGson.toJson(pasos),
    durationLabel = duracionLabel,
    documentId = documentId,
    documentTitle = documentTitle,
    documentUrl = documentUrl,
    documentCoverUrl = documentCoverUrl,
    videoId = videoId,
    videoTitle = videoTitle,
    youtubeUrl = youtubeUrl,
    sourceMode = contenidoFuente,
    allowOffline = permitirDescarga,
    featured = destacadoInicio,
    sortOrder = orden,
    syncVersion = syncVersion
)

/**
 * If the stored JSON can't be read back into steps, runCatching turns the failure into an empty
 * step list. That routine still loads, and the whole cache read does not fail.
 */
internal fun OfflineRoutineEntity.toDto(): DailyRoutineDto = DailyRoutineDto(
    id = remoteId,
    titulo = title,
    subtitulo = subtitle,
    descripcion = description,
    pasos = runCatching { contentGson.fromJson(stepsJson, Array<RoutineStepDto>::class.java).toList() }.getOrDefault(emptyList()),
    duracionLabel = durationLabel,
    contenidoFuente = sourceMode,
    permitirDescarga = allowOffline,
    destacadoInicio = featured,
    orden = sortOrder,
    syncVersion = syncVersion,
    documentId = documentId,
    documentTitle = documentTitle,
    documentUrl = documentUrl,
    documentCoverUrl = documentCoverUrl,
    videoId = videoId,
    videoTitle = videoTitle,
    youtubeUrl = youtubeUrl
)

/**
 * Singleton that owns the API, HTTP client and DAO handles used by all content screens. Every
 * public method catches exceptions and returns AppResult instead of throwing. Network failures
 * mostly become "Sin conexion: " plus the exception message.
 */
@Singleton
class ContentRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: ApiService,
    private val okHttpClient: OkHttpClient,
    private val session: SessionManager,
    private val offlineDocumentDao: OfflineDocumentDao,
    private val offlineVideoDao: OfflineVideoDao,
    private val offlineRoutineDao: OfflineRoutineDao
) {
    // Returns the full server list on success, including documents that are not downloadable, but
    // caches only the downloadable ones. Their files are downloaded one after another inside map,
    // before anything is written to the table. This call therefore takes as long as all those
    // downloads together.
    suspend fun getDocuments(): AppResult<List<DocumentDto>> {
        return try {
            val response = api.getDocuments(session.bearer())
            // Both conditions must hold: a 2xx status and success == true in the body. A 2xx reply
            // whose body says success false takes the cache path.
            if (response.isSuccessful && response.body()?.success == true) {
                // A null data field counts as an empty list. The table is then cleared, and
                // Success with an empty list is returned.
                val documents = response.body()?.data.orEmpty()
                val entities = documents
                    .filter { it.permitirDescarga }
                    .map { item ->
                        val localPath = downloadDocumentIfAllowed(item)
                        // When localPath is null, toDto later falls back to the remote url for
                        // this document.
                        item.toOfflineEntity(localPath)
                    }
                // The table is cleared first, so documents removed on the server or no longer
                // downloadable do not show up again through the cache fallback.
                offlineDocumentDao.clear()
                offlineDocumentDao.upsertAll(entities)
                AppResult.Success(documents)
            } else {
                // Uses the server's own message when the body carries one, and the Spanish default
                // otherwise.
                documentsFromCache(message = response.body()?.message ?: "Error al obtener documentos")
            }
        } catch (e: Exception) {
            // On a timeout with documents already cached, the caller gets Success with the local
            // copies and the exception text is lost. Error is returned only when the table is
            // empty.
            documentsFromCache(message = "Sin conexion: ${e.message}")
        }
    }

    // Follows the same pattern as getDocuments, but the video table is never cleared here. Rows
    // cached earlier stay in the table even when the new list no longer contains them, and the
    // fallback can still return them.
    suspend fun getVideos(): AppResult<List<VideoDto>> {
        return try {
            val response = api.getVideos(session.bearer())
            if (response.isSuccessful && response.body()?.success == true) {
                val videos = response.body()?.data.orEmpty()
                // Only videos with permitirDescarga go to the cache. The caller still receives the
                // complete list.
                offlineVideoDao.upsertAll(videos.filter { it.permitirDescarga }.map { it.toOfflineEntity() })
                AppResult.Success(videos)
            } else {
                videosFromCache(message = response.body()?.message ?: "Error al obtener videos")
            }
        } catch (e: Exception) {
            videosFromCache(message = "Sin conexion: ${e.message}")
        }
    }

    // Works like getVideos for daily routines: it upserts the downloadable ones without clearing
    // first, and falls back to the cached routines on failure.
    suspend fun getDailyRoutines(): AppResult<List<DailyRoutineDto>> {
        return try {
            val response = api.getDailyRoutines(session.bearer())
            if (response.isSuccessful && response.body()?.success == true) {
                val routines = response.body()?.data.orEmpty()
                offlineRoutineDao.upsertAll(routines.filter { it.permitirDescarga }.map { it.toOfflineEntity() })
                AppResult.Success(routines)
            } else {
                routinesFromCache(message = response.body()?.message ?: "Error al obtener rutinas")
            }
        } catch (e: Exception) {
            routinesFromCache(message = "Sin conexion: ${e.message}")
        }
    }

    // Guided plans have no cache. Any failure is an Error, and success with null data gives an
    // empty list.
    suspend fun getGuidedPlans(): AppResult<List<GuidedPlanDto>> {
        return try {
            val response = api.getGuidedPlans(session.bearer())
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(response.body()?.data.orEmpty())
            } else {
                AppResult.Error(response.body()?.message ?: "Error al obtener planes")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Has no cache either. It has the same response checks and errors as getGuidedPlans.
    suspend fun getAudioSessions(): AppResult<List<AudioSessionDto>> {
        return try {
            val response = api.getAudioSessions(session.bearer())
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(response.body()?.data.orEmpty())
            } else {
                AppResult.Error(response.body()?.message ?: "Error al obtener audios")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // The query is forwarded exactly as given, so a blank query still reaches the server.
    suspend fun searchContent(query: String): AppResult<List<SearchResultDto>> {
        return try {
            val response = api.searchContent(session.bearer(), query)
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(response.body()?.data.orEmpty())
            } else {
                AppResult.Error(response.body()?.message ?: "Error al buscar contenido")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // The nonce goes out with every request, and emocion is included even when it is null.
    // avoid_texto_base is added only when the caller passes non-blank text.
    suspend fun generateDailyBread(emocion: String?, avoidTextoBase: String?, nonce: Long): AppResult<DailyBreadDto> {
        return try {
            val payload = mutableMapOf<String, Any?>(
                "emocion" to emocion,
                "nonce" to nonce
            )
            if (!avoidTextoBase.isNullOrBlank()) {
                payload["avoid_texto_base"] = avoidTextoBase
            }
            val response = api.dailyBread(
                session.bearer(),
                payload
            )
            // Besides the success flag, data must be present. A success reply with no data becomes
            // an Error, and the !! calls rely on these checks.
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo generar el pan diario")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // The seed is forwarded unchanged inside a one-entry map.
    suspend fun generateAlphabetGame(seed: Long): AppResult<AlphabetGameRoundDto> {
        return try {
            val response = api.generateAlphabetGame(
                session.bearer(),
                mapOf("seed" to seed)
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo generar el juego")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Defaults to the "Profetas" category. Passing null still sends the categoria key, with a null
    // value.
    suspend fun getQdqQuestion(categoria: String? = "Profetas"): AppResult<QdqQuestionDto> {
        return try {
            val response = api.getQdqQuestion(
                session.bearer(),
                mapOf("categoria" to categoria)
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                // Retry once without a category.
                val fallback = api.getQdqQuestion(
                    session.bearer(),
                    emptyMap()
                )
                // This second request runs after any first-attempt failure, whether HTTP, success
                // flag or missing data. An exception from either request ends in "Sin conexion".
                if (fallback.isSuccessful && fallback.body()?.success == true && fallback.body()?.data != null) {
                    AppResult.Success(fallback.body()!!.data!!)
                } else {
                    // Takes the fallback's message first, then the first response's, then the
                    // default. For example, if the first reply says "categoria invalida" and the
                    // fallback has no body, the user sees "categoria invalida".
                    AppResult.Error(
                        fallback.body()?.message
                            ?: response.body()?.message
                            ?: "No se pudo cargar Ecos de los Profetas"
                    )
                }
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Reports one answer with the keys pool_id and correct. Only success or Error comes back.
    suspend fun saveQdqResult(poolId: Int, correct: Boolean): AppResult<Unit> {
        return try {
            val response = api.saveQdqResult(
                session.bearer(),
                mapOf("pool_id" to poolId, "correct" to correct)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo guardar resultado")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // count is a request to the server, and the list returned may hold a different number of
    // items. A null data field gives Success with an empty list.
    suspend fun getFoundationsSet(count: Int = 6): AppResult<List<FoundationItemDto>> {
        return try {
            val response = api.getFoundationsSet(
                session.bearer(),
                mapOf("count" to count)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(response.body()?.data.orEmpty())
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Cimientos de Fe")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Sends an empty map as the request body, with no parameters.
    suspend fun getVerboVivoRound(): AppResult<VerboVivoRoundDto> {
        return try {
            val response = api.getVerboVivoRound(
                session.bearer(),
                emptyMap()
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Verbo Vivo")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Same shape as getFoundationsSet, with the count defaulting to 6 and null data giving an
    // empty list.
    suspend fun getRoutesSet(count: Int = 6): AppResult<List<RouteHitoDto>> {
        return try {
            val response = api.getRoutesSet(
                session.bearer(),
                mapOf("count" to count)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(response.body()?.data.orEmpty())
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Rutas de Esperanza")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Returns an Error when the server replies with success but no scenario.
    suspend fun getFootprintsScenario(): AppResult<FootprintScenarioDto> {
        return try {
            val response = api.getFootprintsScenario(
                session.bearer(),
                emptyMap()
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Huellas de Vida")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    suspend fun getEthicsDilemma(): AppResult<EthicsDilemmaDto> {
        return try {
            val response = api.getEthicsDilemma(
                session.bearer(),
                emptyMap()
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Encrucijada de Valores")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Uses the chose_wise key where the other save calls use correct.
    suspend fun saveEthicsResult(poolId: Int, choseWise: Boolean): AppResult<Unit> {
        return try {
            val response = api.saveEthicsResult(
                session.bearer(),
                mapOf("pool_id" to poolId, "chose_wise" to choseWise)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo guardar resultado")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    suspend fun getCentinelaRound(): AppResult<CentinelaRoundDto> {
        return try {
            val response = api.getCentinelaRound(
                session.bearer(),
                emptyMap()
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Centinela de la Verdad")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Unlike the Qdq and ethics saves, this one identifies the round with round_id, not pool_id.
    suspend fun saveCentinelaResult(roundId: Int, correct: Boolean): AppResult<Unit> {
        return try {
            val response = api.saveCentinelaResult(
                session.bearer(),
                mapOf("round_id" to roundId, "correct" to correct)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo guardar resultado")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    suspend fun getVinculosRound(): AppResult<VinculosSagradosRoundDto> {
        return try {
            val response = api.getVinculosRound(
                session.bearer(),
                emptyMap()
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo cargar Vinculos Sagrados")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Posts round_id and correct, and returns Success(Unit) or an Error.
    suspend fun saveVinculosResult(roundId: Int, correct: Boolean): AppResult<Unit> {
        return try {
            val response = api.saveVinculosResult(
                session.bearer(),
                mapOf("round_id" to roundId, "correct" to correct)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(Unit)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo guardar resultado")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // tema, random and nonce are always sent, even when tema is null. avoid_cita_biblica is
    // included only for non-blank text.
    suspend fun generatePrayer(tema: String?, random: Boolean, avoidCita: String?, nonce: Long): AppResult<PrayerDto> {
        return try {
            val payload = mutableMapOf<String, Any?>(
                "tema" to tema,
                "random" to random,
                "nonce" to nonce
            )
            if (!avoidCita.isNullOrBlank()) {
                payload["avoid_cita_biblica"] = avoidCita
            }
            val response = api.generatePrayer(
                session.bearer(),
                payload
            )
            if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                AppResult.Success(response.body()!!.data!!)
            } else {
                AppResult.Error(response.body()?.message ?: "No se pudo generar la oracion")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    // Errors here differ from the other calls. A failed reply ignores the server message and
    // returns a fixed text. An exception returns its raw message without the "Sin conexion"
    // prefix, or just "Error" when that message is null.
    suspend fun saveProgress(documentId: Int, page: Int): AppResult<Unit> {
        return try {
            val response = api.saveProgress(session.bearer(), mapOf("document_id" to documentId, "page" to page))
            if (response.isSuccessful && response.body()?.success == true) {
                AppResult.Success(Unit)
            } else AppResult.Error("Error guardando progreso")
        } catch (e: Exception) {
            AppResult.Error(e.message ?: "Error")
        }
    }

    // first() reads the current contents once and does not keep observing. A non-empty cache
    // becomes Success, so callers can't tell cached data from fresh data. An empty cache returns
    // the message passed in.
    private suspend fun documentsFromCache(message: String): AppResult<List<DocumentDto>> {
        val cached = offlineDocumentDao.all().first().map { it.toDto() }
        return if (cached.isNotEmpty()) AppResult.Success(cached) else AppResult.Error(message)
    }

    // Same one-time snapshot for videos. Cached rows are returned as Success.
    private suspend fun videosFromCache(message: String): AppResult<List<VideoDto>> {
        val cached = offlineVideoDao.all().first().map { it.toDto() }
        return if (cached.isNotEmpty()) AppResult.Success(cached) else AppResult.Error(message)
    }

    // Same for routines. Each row's steps pass through the tolerant JSON parsing in toDto.
    private suspend fun routinesFromCache(message: String): AppResult<List<DailyRoutineDto>> {
        val cached = offlineRoutineDao.all().first().map { it.toDto() }
        return if (cached.isNotEmpty()) AppResult.Success(cached) else AppResult.Error(message)
    }

    /**
     * Returns the absolute path of the local copy, or null when the document may not be
     * downloaded or the download fails (see downloadDocumentIfAllowedBody). Runs on the IO
     * dispatcher because the OkHttp call is blocking.
     */
    private suspend fun downloadDocumentIfAllowed(document: DocumentDto): String? =
        withContext(Dispatchers.IO) { downloadDocumentIfAllowedBody(document) }

    // Devuelve la ruta local del documento descargado, o null si no se permite o falla la descarga.
    private suspend fun downloadDocumentIfAllowedBody(dto: DocumentDto): String? {
        // getDocuments already filters on permitirDescarga, so on that path only a blank url stops
        // the download here.
        if (!dto.permitirDescarga || dto.url.isBlank()) return null
        return runCatching {
            // The file extension is the text after the last dot of the url without its query, kept
            // only if it is 2 to 5 letters or digits. A url ending in guia.pdf?v=2 gives pdf. For
            // a.b/lectura, the last dot is in the host, so the text after it is b/lectura, which
            // fails the pattern, and html is used.
            val ext = dto.url
                .substringBefore('?')
                .substringAfterLast('.', missingDelimiterValue = "html")
                .ifBlank { "html" }
                .takeIf { it.matches(Regex("[A-Za-z0-9]{2,5}")) } ?: "html"
            // The file name depends only on the document id and extension. Each later sync
            // therefore targets the same file.
            val dir = File(context.filesDir, "offline_documents").apply { mkdirs() }
            val file = File(dir, "document_${dto.id}.$ext")
            // An existing non-empty file is reused without a new request. syncVersion is not
            // compared, so a changed document on the server keeps its old local copy.
            if (file.exists() && file.length() > 0L) return@runCatching file.absolutePath
            // The file request carries the same bearer token as the API calls.
            val request = Request.Builder()
                .url(dto.url)
                .header("Authorization", session.bearer())
                .build()
            // use closes the response even on the early returns below. A non-2xx reply or a
            // missing body yields null, and any file already on disk is left untouched.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@runCatching null
                val body = response.body ?: return@runCatching null
                // Una copia cortada por la red se borra, para que no se reutilice como copia offline.
                runCatching { FileOutputStream(file).use { output -> body.byteStream().copyTo(output) } }
                    .onFailure { file.delete() }.getOrThrow()
                file.takeIf { file.length() > 0L }?.absolutePath
            }
        }.getOrNull()
    }
}
