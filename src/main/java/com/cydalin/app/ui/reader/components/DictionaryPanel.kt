/*
 * Shows a dialog where the user types a word and presses Buscar. A coroutine in the composition's
 * scope calls the suspend onLookup and shows its text, or a fixed not-found message when it
 * returns null. word, result and loading are held with remember, so they reset when the dialog
 * leaves composition.
 */
package com.cydalin.app.ui.reader.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch

/** Looks a typed word up through onLookup and shows the definition or that none was found. */
@Composable
fun DictionaryPanel(
    onLookup: suspend (String) -> String?,
    onDismiss: () -> Unit,
) {
    var word by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text("Diccionario") },
        text = {
            Column {
                OutlinedTextField(value = word, onValueChange = { word = it }, singleLine = true,
                    placeholder = { Text("Palabra") })
                // loading is checked first, so an earlier definition is hidden while a new lookup
                // runs.
                when {
                    loading -> CircularProgressIndicator()
                    result != null -> Text(result!!)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    // The word is passed exactly as typed, untrimmed and possibly empty. Each
                    // press launches a new coroutine without cancelling the last one, so the
                    // lookup that finishes last sets result and clears loading.
                    loading = true
                    result = onLookup(word) ?: "No se encontró una definición."
                    loading = false
                }
            }) { Text("Buscar") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
    )
}
