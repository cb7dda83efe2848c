@file:JvmName("AppSyncWorkerKt")

package com.cydalin.app.data.sync

import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule
import com.cydalin.app.data.db.OfflineCourseEntity
import com.cydalin.app.data.db.OfflineLessonEntity

/**
 * Field-for-field copy, keeping syncVersion so stored rows can be compared with later server data.
 */
internal fun AulaCurso.toOfflineEntity(): OfflineCourseEntity =
    OfflineCourseEntity(
        id = id,
        titulo = titulo,
        descripcion = descripcion,
        imagen = imagen,
        instructor = instructor,
        duracion = duracion,
        contenidoFuente = contenidoFuente,
        permitirDescarga = permitirDescarga,
        destacadoInicio = destacadoInicio,
        ordenInicio = ordenInicio,
        syncVersion = syncVersion
    )

/**
 * The module becomes a lesson row keyed to the course id passed in, which is the parent course's
 * id.
 */
internal fun AulaModule.toOfflineEntity(courseId: Int): OfflineLessonEntity =
    OfflineLessonEntity(
        id = id,
        courseId = courseId,
        titulo = titulo,
        descripcion = descripcion,
        tipo = tipo,
        url = url,
        duracion = duracion,
        contenidoFuente = contenidoFuente,
        permitirDescarga = permitirDescarga,
        orden = orden,
        syncVersion = syncVersion
    )
