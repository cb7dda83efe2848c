/*
 * Keeps notes and bookmarks as JSON lists in one private preferences file, with one entry per
 * document and kind under the keys notes_<id> or bookmarks_<id>. Each change reads the whole list
 * through the matching getter, edits it in memory and writes the full list back with apply, which
 * updates memory at once and disk later. getAllNotes gathers every notes_ key across all
 * documents.
 */
package com.cydalin.app.data.local

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotesManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("reader_notes", Context.MODE_PRIVATE)
    private val gson = Gson()

    // --- NOTAS ---
    fun getNotes(documentId: Int): List<Note> {
        val json = prefs.getString("notes_$documentId", "[]") ?: "[]"
        val type = object : TypeToken<List<Note>>() {}.type
        // A missing key already reads as "[]"; a stored JSON null makes Gson return null, which
        // falls back to an empty list.
        return gson.fromJson(json, type) ?: emptyList()
    }

    fun addNote(note: Note) {
        val notes = getNotes(note.documentId).toMutableList()
        notes.add(note)
        prefs.edit().putString("notes_${note.documentId}", gson.toJson(notes)).apply()
    }

    fun deleteNote(documentId: Int, noteId: String) {
        // Drops every note with that id; an unknown id rewrites the same list unchanged.
        val notes = getNotes(documentId).filter { it.id != noteId }
        prefs.edit().putString("notes_$documentId", gson.toJson(notes)).apply()
    }

    fun getAllNotes(): List<Note> {
        // Any key starting with notes_ is merged, so notes from all documents come back together,
        // newest createdAt first.
        return prefs.all.keys
            .filter { it.startsWith("notes_") }
            .flatMap { key ->
                val json = prefs.getString(key, "[]") ?: "[]"
                val type = object : TypeToken<List<Note>>() {}.type
                gson.fromJson<List<Note>>(json, type) ?: emptyList()
            }
            .sortedByDescending { it.createdAt }
    }

    // --- MARCADORES ---
    fun getBookmarks(documentId: Int): List<Bookmark> {
        val json = prefs.getString("bookmarks_$documentId", "[]") ?: "[]"
        val type = object : TypeToken<List<Bookmark>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    fun toggleBookmark(documentId: Int, page: Int, label: String = ""): Boolean {
        val bookmarks = getBookmarks(documentId).toMutableList()
        // Only the first bookmark on the page is removed; with none, a new one is added, so each
        // call flips the state and returns true only when a bookmark was added.
        val existing = bookmarks.find { it.page == page }
        return if (existing != null) {
            bookmarks.remove(existing)
            prefs.edit().putString("bookmarks_$documentId", gson.toJson(bookmarks)).apply()
            false // eliminado
        } else {
            bookmarks.add(Bookmark(documentId = documentId, page = page, label = label))
            prefs.edit().putString("bookmarks_$documentId", gson.toJson(bookmarks)).apply()
            true  // agregado
        }
    }

    fun isBookmarked(documentId: Int, page: Int): Boolean =
        getBookmarks(documentId).any { it.page == page }
}
