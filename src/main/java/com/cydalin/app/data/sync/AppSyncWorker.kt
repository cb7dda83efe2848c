/*
 * For a logged-in session, refreshes content through ContentRepository, then stores downloadable
 * courses and their modules in the offline database. Without a session it reports success, so
 * nothing is retried, while any thrown exception becomes a retry for WorkManager to reschedule.
 */
package com.cydalin.app.data.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.AulaCurso
import com.cydalin.app.data.api.dto.AulaModule
import com.cydalin.app.data.db.OfflineCourseDao
import com.cydalin.app.data.db.OfflineCourseEntity
import com.cydalin.app.data.db.OfflineLessonDao
import com.cydalin.app.data.db.OfflineLessonEntity
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.ContentRepository
import com.cydalin.app.ui.aula.toOfflineEntity as toAulaOfflineEntity
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class AppSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val session: SessionManager,
    private val contentRepository: ContentRepository,
    private val api: ApiService,
    private val offlineCourseDao: OfflineCourseDao,
    private val offlineLessonDao: OfflineLessonDao
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        if (!session.isLoggedIn) return Result.success()

        return try {
            // Results are discarded; a throw from any call skips the remaining calls and the
            // course sync.
            contentRepository.getDocuments()
            contentRepository.getVideos()
            contentRepository.getDailyRoutines()
            contentRepository.getGuidedPlans()
            contentRepository.getAudioSessions()

            syncCoursesAndLessons()

            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }

    private suspend fun syncCoursesAndLessons() {
        val response = api.getCourses(session.bearer())
        // A non-successful response or a null body ends quietly, and doWork still returns success.
        if (!response.isSuccessful) return

        val courses = response.body()?.data ?: return
        // A course is kept if it, or any one of its modules, allows download.
        val downloadableCourses = courses.filter { course ->
            course.permitirDescarga || course.modulos.any { it.permitirDescarga }
        }

        // Example: with course download off and modules A (on) and B (off), only A becomes a
        // lesson; with it on, both do.
        val lessons = downloadableCourses.flatMap { course ->
            course.modulos
                .filter { course.permitirDescarga || it.permitirDescarga }
                .map { module -> module.toOfflineEntity(course.id) }
        }

        // Courses are upserted before lessons, and rows no longer downloadable on the server are
        // not removed here.
        offlineCourseDao.upsertAll(downloadableCourses.map { it.toOfflineEntity() })
        offlineLessonDao.upsertAll(lessons)
    }
}

/**
 * Same mapping as the classroom's (ui.aula), keeping syncVersion so stored rows can be compared
 * with later server data.
 */
internal fun AulaCurso.toOfflineEntity(): OfflineCourseEntity = toAulaOfflineEntity()

internal fun AulaModule.toOfflineEntity(courseId: Int): OfflineLessonEntity = toAulaOfflineEntity(courseId)
