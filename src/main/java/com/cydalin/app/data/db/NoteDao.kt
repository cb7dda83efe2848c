/*
 * Notes are read as live lists per document or overall; unsynced() collects pending notes and
 * markSynced() flags them once sent.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {
    /**
     * Notes on the same paragraph come out oldest first.
     */
    @Query("SELECT * FROM notes WHERE documentId = :docId ORDER BY paraIndex ASC, createdAt ASC")
    fun notesForDocument(docId: Int): Flow<List<NoteEntity>>

    @Query("SELECT * FROM notes ORDER BY createdAt DESC")
    fun allNotes(): Flow<List<NoteEntity>>

    /**
     * synced is stored as an integer, so 0 matches false.
     */
    @Query("SELECT * FROM notes WHERE synced = 0")
    suspend fun unsynced(): List<NoteEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(note: NoteEntity)

    @Delete
    suspend fun delete(note: NoteEntity)

    /**
     * Flags every listed id in one statement; ids not in the table change nothing.
     */
    @Query("UPDATE notes SET synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    @Query("DELETE FROM notes WHERE id = :id")
    suspend fun deleteById(id: String)
}
