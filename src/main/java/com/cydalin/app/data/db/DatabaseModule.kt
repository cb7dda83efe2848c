/*
 * Builds one AppDatabase for the app's lifetime and hands out each DAO by asking that instance, so
 * all injected DAOs work on the same database file.
 */
package com.cydalin.app.data.db

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module @InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * The application context keeps the singleton from holding an Activity; destructive fallback
     * means a version change with no migration wipes local data, including notes not yet marked
     * synced.
     */
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext ctx: Context): AppDatabase =
        Room.databaseBuilder(ctx, AppDatabase::class.java, "cydalin.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * These providers are unscoped, but each one asks the single database for its DAO, so every
     * injection site reaches the same tables.
     */
    @Provides fun provideNoteDao(db: AppDatabase): NoteDao = db.noteDao()
    @Provides fun provideHighlightDao(db: AppDatabase): HighlightDao = db.highlightDao()
    @Provides fun provideStudyDao(db: AppDatabase): StudySessionDao = db.studySessionDao()
    @Provides fun provideOfflineDocumentDao(db: AppDatabase): OfflineDocumentDao = db.offlineDocumentDao()
    @Provides fun provideOfflineVideoDao(db: AppDatabase): OfflineVideoDao = db.offlineVideoDao()
    @Provides fun provideOfflineRoutineDao(db: AppDatabase): OfflineRoutineDao = db.offlineRoutineDao()
    @Provides fun provideOfflineCourseDao(db: AppDatabase): OfflineCourseDao = db.offlineCourseDao()
    @Provides fun provideOfflineLessonDao(db: AppDatabase): OfflineLessonDao = db.offlineLessonDao()
    @Provides fun provideVideoInteractionDao(db: AppDatabase): VideoInteractionDao = db.videoInteractionDao()
    @Provides fun provideVideoCommentDao(db: AppDatabase): VideoCommentDao = db.videoCommentDao()
}
