/*
 * Room access to the offline_videos table. It offers a Flow that emits the whole table again on
 * each change, a bulk insert that replaces rows with a matching primary key, and a delete of every
 * row.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineVideoDao {
    /**
     * The most recently updated rows come first.
     */
    @Query("SELECT * FROM offline_videos ORDER BY updatedAt DESC")
    fun all(): Flow<List<OfflineVideoEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<OfflineVideoEntity>)

    @Query("DELETE FROM offline_videos")
    suspend fun clear()
}
