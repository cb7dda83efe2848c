/*
 * Shows a sermon composer that reads all of its state from SermonComposerViewModel and sends each
 * user action back to it. A topic field feeds generateDraft, and the resulting markdown text then
 * appears in an editable field. A list of saved sermons lets a row be opened or deleted by id.
 * Which save button appears depends on whether a sermon is selected and whether the draft is
 * unsaved.
 */
package com.cydalin.app.ui.sermons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.ui.theme.indigo600

@Composable
fun SermonComposerPanel(vm: SermonComposerViewModel = hiltViewModel()) {
    // collectAsState turns the ui flow into Compose state, so each new value from the view model
    // recomposes the whole column.
    val ui by vm.ui.collectAsState()
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = ui.inputText,
            onValueChange = vm::setInput,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Tema o pasaje") },
            placeholder = { Text("Ej.: Cómo vivir con fe en tiempos difíciles") },
            maxLines = 6,
            minLines = 3,
        )
        // The button is disabled while isGenerating is true, so repeated taps cannot start another
        // generation, and a small spinner replaces the label meanwhile.
        Button(
            onClick = vm::generateDraft,
            modifier = Modifier.fillMaxWidth(),
            enabled = !ui.isGenerating,
        ) {
            if (ui.isGenerating) {
                CircularProgressIndicator(modifier = Modifier.height(18.dp), strokeWidth = 2.dp)
            } else {
                Text("Generar borrador")
            }
        }
        // The error and info messages are independent, so both lines show at once if both are
        // non-null.
        ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        ui.info?.let { Text(it, color = indigo600) }

        // The editor and save buttons exist only once editText has non-blank content, so an empty
        // or whitespace-only text hides them.
        if (ui.editText.isNotBlank()) {
            Text("Documento del sermon", fontWeight = FontWeight.Bold)
            OutlinedTextField(
                value = ui.editText,
                onValueChange = vm::updateEditText,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Texto editable (markdown)") },
                minLines = 16,
            )
            // Borrador sin sermón seleccionado y aún sin guardar.
            if (ui.selected == null && ui.isDraftUnsaved) {
                // One save button needs selected == null and the other needs selected != null, so
                // at most one shows. With no selection and isDraftUnsaved false, neither shows,
                // and both are disabled while isSaving.
                Button(onClick = vm::saveDraft, modifier = Modifier.fillMaxWidth(), enabled = !ui.isSaving) {
                    Text("Guardar sermón")
                }
            }
            // Sermón abierto para editar.
            if (ui.selected != null) {
                Button(onClick = vm::saveEdit, modifier = Modifier.fillMaxWidth(), enabled = !ui.isSaving) {
                    Text("Guardar cambios")
                }
            }
        }

        if (ui.sermons.isNotEmpty()) {
            Text("Sermones guardados", fontWeight = FontWeight.Bold)
            Text("Pulsa un sermón para editarlo.", style = MaterialTheme.typography.labelSmall)
            // The fixed 180 dp height gives the lazy list a bounded size inside the Column, so it
            // scrolls on its own.
            LazyColumn(modifier = Modifier.fillMaxWidth().height(180.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row passes its own sermon id to vm.open, and its delete button passes the
                // same id to deleteSermon.
                items(ui.sermons) { s ->
                    Row(modifier = Modifier.clickable { vm.open(s.id) }) {
                        // The first 16 characters of createdAt are kept, with "T" turned into a
                        // space. The title is cut to 70 characters, and the ellipsis is added even
                        // when the title is shorter.
                        Text(s.createdAt?.let { it.take(16).replace("T", " ") + " · " } + "${s.title.take(70)}…", Modifier.weight(1f))
                        TextButton(onClick = { vm.deleteSermon(s.id) }) { Text("Eliminar") }
                    }
                }
            }
        }
    }
}
