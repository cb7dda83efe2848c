/*
 * Declares the Room database holding notes, highlights, study sessions, offline content and video
 * interactions and comments, with one DAO accessor per table; Room generates the implementation.
 */
package com.cydalin.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Raising the version without a migration makes DatabaseModule's builder drop and recreate every
 * table; exportSchema false means no schema file is written.
 */
@Database(
    entities = [
        NoteEntity::class,
        HighlightEntity::class,
        StudySessionEntity::class,
        OfflineDocumentEntity::class,
        OfflineVideoEntity::class,
        OfflineRoutineEntity::class,
        OfflineCourseEntity::class,
        OfflineLessonEntity::class,
        VideoInteractionEntity::class,
        VideoCommentEntity::class,
    ],
    version = 20, exportSchema = false
)

abstract class AppDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao
    abstract fun highlightDao(): HighlightDao
    abstract fun studySessionDao(): StudySessionDao
    abstract fun offlineDocumentDao(): OfflineDocumentDao
    abstract fun offlineVideoDao(): OfflineVideoDao
    abstract fun offlineRoutineDao(): OfflineRoutineDao
    abstract fun offlineCourseDao(): OfflineCourseDao
    abstract fun offlineLessonDao(): OfflineLessonDao
    abstract fun videoInteractionDao(): VideoInteractionDao
    abstract fun videoCommentDao(): VideoCommentDao
}
