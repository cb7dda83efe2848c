/*
 * Room queries over study_sessions, newest first; Flow results re-emit whenever the table changes,
 * and the average is computed inside SQLite.
 */
package com.cydalin.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StudySessionDao {
    @Query("SELECT * FROM study_sessions ORDER BY createdAt DESC")
    fun recentSessions(): Flow<List<StudySessionEntity>>

    /**
     * Same ordering as recentSessions, filtered to one document.
     */
    @Query("SELECT * FROM study_sessions WHERE documentId = :docId ORDER BY createdAt DESC")
    fun sessionsForDocument(docId: Int): Flow<List<StudySessionEntity>>

    // Mean score in percent; sessions without questions count as 0.
    @Query("""
        SELECT AVG(CASE WHEN totalQuestions > 0 THEN score * 100.0 / totalQuestions ELSE 0 END)
        FROM study_sessions WHERE documentId = :docId
    """)
    /**
     * Null when the document has no sessions. Example: 3 of 4 correct plus a session with no
     * questions gives (75 + 0) / 2 = 37.5.
     */
    suspend fun avgScorePercent(docId: Int): Float?

    @Insert
    suspend fun insert(session: StudySessionEntity)
}
