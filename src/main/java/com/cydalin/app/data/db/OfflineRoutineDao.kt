/*
 * Room access to the offline_routines table. It offers a live list sorted by sortOrder and then by
 * title, a bulk insert that overwrites rows with the same remoteId, and a wipe of all rows.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineRoutineDao {
    @Query("SELECT * FROM offline_routines ORDER BY sortOrder ASC, title ASC")
    fun all(): Flow<List<OfflineRoutineEntity>>

    /**
     * With REPLACE, a remoteId that appears twice in items keeps only the later row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<OfflineRoutineEntity>)

    @Query("DELETE FROM offline_routines")
    suspend fun clear()
}
