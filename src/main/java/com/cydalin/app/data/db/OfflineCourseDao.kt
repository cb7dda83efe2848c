/*
 * Caches courses as a live list with the most recently updated first, plus bulk upsert and full
 * clear.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineCourseDao {
    @Query("SELECT * FROM offline_courses ORDER BY updatedAt DESC")
    fun all(): Flow<List<OfflineCourseEntity>>

    /**
     * A course whose primary key is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<OfflineCourseEntity>)

    @Query("DELETE FROM offline_courses")
    suspend fun clear()
}
