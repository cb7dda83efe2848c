package com.cydalin.app.ui.aula

import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule
import com.cydalin.app.data.db.OfflineCourseEntity
import com.cydalin.app.data.db.OfflineLessonEntity

/**
 * Maps the remote course to its offline row; modules are dropped here and stored separately as
 * lessons keyed by the course id.
 */
internal fun com.cydalin.app.data.api.dto.AulaCurso.toOfflineEntity(): OfflineCourseEntity = OfflineCourseEntity(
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
 * The owning course id is passed in because the module itself carries no link to its course.
 */
internal fun com.cydalin.app.data.api.dto.AulaModule.toOfflineEntity(courseId: Int): OfflineLessonEntity = OfflineLessonEntity(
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
 * Rebuilds the course from its offline row; modules must be supplied by the caller, since the row
 * holds none.
 */
internal fun OfflineCourseEntity.toDto(modules: List<com.cydalin.app.data.api.dto.AulaModule>): com.cydalin.app.data.api.dto.AulaCurso =
    com.cydalin.app.data.api.dto.AulaCurso(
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
 * Inverse of the module mapping; the course link is dropped because the module has no field for
 * it.
 */
internal fun OfflineLessonEntity.toDto(): com.cydalin.app.data.api.dto.AulaModule =
    com.cydalin.app.data.api.dto.AulaModule(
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
