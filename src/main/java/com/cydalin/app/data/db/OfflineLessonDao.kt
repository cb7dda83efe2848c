/*
 * Room access to offline_lessons: live reads for one course, bulk writes that replace rows sharing
 * a key, and a wipe of every lesson.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineLessonDao {
    /**
     * Returns only active lessons whose courseRemoteId matches, ordered by sortOrder then title
     * ignoring case, and re-emits when the table changes.
     */
    @Query("SELECT * FROM offline_lessons WHERE courseRemoteId = :courseId AND isActive = 1 ORDER BY sortOrder ASC, title COLLATE NOCASE ASC")
    fun forCourse(courseId: Int): Flow<List<OfflineLessonEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<OfflineLessonEntity>)

    @Query("DELETE FROM offline_lessons")
    suspend fun clear()
}
