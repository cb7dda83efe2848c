package com.cydalin.app.data.repository

import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.RoutineStepDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.db.OfflineDocumentEntity
import com.cydalin.app.data.db.OfflineRoutineEntity
import com.cydalin.app.data.db.OfflineVideoEntity
import com.google.gson.Gson

/**
 * Una descripción nula se guarda como cadena vacía, de modo que el DTO reconstruido nunca vuelve a
 * tener null.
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
 * Un subtítulo nulo se guarda como cadena vacía.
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

private val contentGson = Gson()

/**
 * Los pasos se guardan como texto JSON en una sola columna y se leen de nuevo en toDto.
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
 * Pasos que no parsean como JSON se convierten en una lista vacía en lugar de hacer fallar toda la
 * rutina.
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
