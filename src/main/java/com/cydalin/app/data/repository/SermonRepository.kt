/*
 * Wraps each sermon call on ApiService so that it sends the session's bearer token and returns an
 * AppResult instead of throwing. A call succeeds only when the HTTP response is successful and the
 * body's success flag is true. Otherwise the result carries the server's message, or a fixed
 * Spanish fallback when the body or message is missing. Any exception becomes an Error that starts
 * with "Sin conexion:" and then gives the exception message.
 */
package com.cydalin.app.data.repository

import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.ContentResponse
import com.cydalin.app.data.api.dto.SermonDto
import com.cydalin.app.data.local.SessionManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SermonRepository @Inject constructor(
    private val api: ApiService,
    private val session: SessionManager
) {
    /**
     * A successful reply whose data is null yields an empty list rather than an error, so an empty
     * sermon list looks like any other list.
     */
    suspend fun list(): AppResult<List<SermonDto>> = try {
        val res = api.listSermons(session.bearer())
        val body: ContentResponse<List<SermonDto>>? = res.body()
        if (res.isSuccessful && body?.success == true) AppResult.Success(body.data ?: emptyList())
        else AppResult.Error(body?.message ?: "Error al listar sermones")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }

    suspend fun generateDraft(inputText: String): AppResult<SermonDto> = try {
        val res = api.generateSermonDraft(session.bearer(), mapOf("input_text" to inputText))
        val body: ContentResponse<SermonDto>? = res.body()
        // Unlike list, this call requires non-null data, as do saveNew and detail. A success flag
        // without data drops into the Error branch with the fallback text.
        if (res.isSuccessful && body?.success == true && body.data != null) AppResult.Success(body.data)
        else AppResult.Error(body?.message ?: "No se pudo generar borrador")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }

    suspend fun saveNew(inputText: String, sermonText: String): AppResult<SermonDto> = try {
        val res = api.createSermon(session.bearer(), mapOf("input_text" to inputText, "sermon_text" to sermonText))
        val body: ContentResponse<SermonDto>? = res.body()
        if (res.isSuccessful && body?.success == true && body.data != null) AppResult.Success(body.data)
        else AppResult.Error(body?.message ?: "No se pudo guardar el sermon")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }

    suspend fun detail(id: Long): AppResult<SermonDto> = try {
        val res = api.getSermonDetail(session.bearer(), id)
        val body: ContentResponse<SermonDto>? = res.body()
        if (res.isSuccessful && body?.success == true && body.data != null) AppResult.Success(body.data)
        else AppResult.Error(body?.message ?: "No se pudo cargar el sermon")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }

    suspend fun update(id: Long, sermonText: String, changeNote: String): AppResult<Unit> = try {
        // The id goes inside the request map next to the new text and change note, not as a
        // separate argument as in detail.
        val res = api.updateSermon(session.bearer(), mapOf("id" to id, "sermon_text" to sermonText, "change_note" to changeNote))
        val body = res.body()
        // Only the success flag matters here: any returned data is ignored, and delete follows the
        // same rule.
        if (res.isSuccessful && body?.success == true) AppResult.Success(Unit)
        else AppResult.Error(body?.message ?: "No se pudo guardar")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }

    suspend fun delete(id: Long): AppResult<Unit> = try {
        val res = api.deleteSermon(session.bearer(), mapOf("id" to id))
        val body = res.body()
        if (res.isSuccessful && body?.success == true) AppResult.Success(Unit)
        else AppResult.Error(body?.message ?: "No se pudo eliminar")
    } catch (e: Exception) { AppResult.Error("Sin conexion: ${e.message}") }
}
