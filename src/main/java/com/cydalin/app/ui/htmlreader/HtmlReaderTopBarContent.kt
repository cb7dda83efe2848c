/*
 * Builds the reader's top bar as a single row: a back button, a one-line title, a
 * table-of-contents toggle, and a badged icon. Clicks go either to the onBack callback or to the
 * view model's toggleToc. The badge number comes from the notesList state, so the bar recomposes
 * when notes are added or removed.
 */
package com.cydalin.app.ui.htmlreader

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cydalin.app.data.db.NoteEntity

@Composable
fun HtmlReaderTopBarContent(
    onBack: () -> Unit,
    title: String,
    model: HtmlReaderViewModel,
    notesList: State<List<NoteEntity>>,
) {
    Row(
        Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver",
                tint = Color.White)
        }
        // weight(1f) gives the title all the leftover width so the buttons keep their size.
        // maxLines = 1 stops a long title from making the bar taller.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleSmall,
            color = Color.White,
            maxLines = 1,
        )
        IconButton(onClick = { model.toggleToc() }) {
            Icon(Icons.AutoMirrored.Filled.List, contentDescription = "Indice", tint = Color.White)
        }
        // The badge appears only when there is at least one note, and it shows the count. With
        // three notes it reads 3, and with none no badge is drawn at all.
        BadgedBox(
            badge = {
                if (notesList.value.isNotEmpty()) {
                    Badge { Text(notesList.value.size.toString()) }
                }
            },
        ) {
            TocBadgeIconContent(model)
        }
    }
}
