/*
 * Reads, saves and removes highlights by document or by id.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HighlightDao {
    /**
     * The Flow emits again whenever the highlights table changes, in paragraph order.
     */
    @Query("SELECT * FROM highlights WHERE documentId = :docId ORDER BY paraIndex ASC")
    fun highlightsForDocument(docId: Int): Flow<List<HighlightEntity>>

    /**
     * Inserting an id that already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(h: HighlightEntity)

    @Query("DELETE FROM highlights WHERE id = :id")
    suspend fun deleteById(id: String)
}
