/*
 * Pairs a note with a delete callback, as a no-argument action that passes the note's id.
 */
package com.cydalin.app.ui.htmlreader

import com.cydalin.app.data.db.NoteEntity

class DeleteNoteAction(
    private val onDelete: (String) -> Unit,
    val note: NoteEntity,
) : () -> Unit {
    override operator fun invoke() = onDelete(note.id)
}
