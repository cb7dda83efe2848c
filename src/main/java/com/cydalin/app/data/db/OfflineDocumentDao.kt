/*
 * Room access to offline_documents: a Flow of active rows that re-emits when the table changes, a
 * bulk write that replaces rows on key conflict, and a full wipe.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineDocumentDao {
    /**
     * Featured rows come first, then lower sortOrder, then title ignoring case.
     */
    @Query("SELECT * FROM offline_documents WHERE isActive = 1 ORDER BY featured DESC, sortOrder ASC, title COLLATE NOCASE ASC")
    fun all(): Flow<List<OfflineDocumentEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<OfflineDocumentEntity>)

    @Query("DELETE FROM offline_documents")
    suspend fun clear()
}
