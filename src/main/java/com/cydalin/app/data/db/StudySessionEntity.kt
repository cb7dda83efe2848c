package com.cydalin.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Title is stored with each session so history reads without a document lookup.
 */
@Entity(tableName = "study_sessions")
data class StudySessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val documentId: Int,
    val documentTitle: String,
    val score: Int,
    val totalQuestions: Int,
    val createdAt: Long = System.currentTimeMillis(),
)
