@file:JvmName("AppSyncWorkerKt")

package com.cydalin.app.data.sync

import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule
import com.cydalin.app.data.db.OfflineCourseEntity
import com.cydalin.app.data.db.OfflineLessonEntity
import com.cydalin.app.ui.aula.toOfflineEntity as toAulaOfflineEntity

/**
 * Same mapping as the classroom's (ui.aula), keeping syncVersion so stored rows can be compared with later server data.
 */
internal fun AulaCurso.toOfflineEntity(): OfflineCourseEntity = toAulaOfflineEntity()

/**
 * The module becomes a lesson row keyed to the course id passed in, which is the parent course's
 * id.
 */
internal fun AulaModule.toOfflineEntity(courseId: Int): OfflineLessonEntity = toAulaOfflineEntity(courseId)
