/*
 * A dialog listing a document's notes under a text field that adds a note to the current page. It
 * only reports actions: onAddNote gets the trimmed text, onDeleteNote a note's id and
 * onPageSelected a note's page. The caller owns the list and decides what each action does. Pages
 * are zero-based in the data and shown one-based.
 */
package com.cydalin.app.ui.reader.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cydalin.app.data.local.Note

/** The document's notes, with a field that adds one to the current page. */
@Composable
fun NotesPanel(
    notes: List<Note>,
    currentPage: Int,
    onAddNote: (String) -> Unit,
    onDeleteNote: (String) -> Unit,
    onPageSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // The draft note, kept while the dialog is shown and cleared after each add.
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text("Notas") },
        text = {
            Column {
                OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Nota para la página ${currentPage + 1}") })
                // Blank input is ignored. "  hola " is added as "hola", and the field is then
                // cleared.
                TextButton(onClick = { if (text.isNotBlank()) { onAddNote(text.trim()); text = "" } }) { Text("Agregar nota") }
                // Capped at 280dp, so a long list scrolls inside the dialog instead of stretching
                // it.
                LazyColumn(Modifier.heightIn(max = 280.dp)) {
                    // Items are keyed by note id, so ids must be unique within notes; LazyColumn
                    // throws on a duplicate key.
                    items(notes, key = { it.id }) { note ->
                        Row(Modifier.fillMaxWidth().clickable { onPageSelected(note.page) }, verticalAlignment = Alignment.CenterVertically) {
                            Text("Pág. ${note.page + 1}: ${note.text}", Modifier.weight(1f))
                            IconButton(onClick = { onDeleteNote(note.id) }) { Icon(Icons.Default.Delete, "Eliminar nota") }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
    )
}
