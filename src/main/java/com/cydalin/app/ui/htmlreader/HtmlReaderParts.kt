package com.cydalin.app.ui.htmlreader

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.ui.theme.indigo600
import org.json.JSONArray

/** One reading-mode choice; the current mode is drawn in the accent colour. */
@Composable
fun ReadingModeButton(mode: ReadingMode, current: ReadingMode, onClick: () -> Unit) {
    // This when is exhaustive over ReadingMode, so a new mode needs a label here before the file
    // compiles.
    val label = when (mode) {
        ReadingMode.LIGHT -> "Claro"
        ReadingMode.DARK -> "Oscuro"
        ReadingMode.SEPIA -> "Sepia"
    }
    TextButton(onClick = onClick, modifier = Modifier.padding(end = 2.dp)) {
        Text(label, fontSize = 12.sp, color = if (mode == current) indigo600 else Color.White.copy(alpha = 0.7f))
    }
}

/** The notes entry of the top bar: it opens and closes the notes list. */
@Composable
fun TocBadgeIconContent(model: HtmlReaderViewModel) {
    IconButton(onClick = { model.toggleNotes() }) {
        Icon(Icons.AutoMirrored.Filled.Notes, contentDescription = "Notas", tint = Color.White)
    }
}

/**
 * evaluateJavascript hands back its result as a JSON value ("\"texto\"" or null); this gives the
 * plain text, with the guided chunks' " || " separators turned into spaces.
 */
fun extractJsText(raw: String?): String {
    // Blank input, null, and the literal JSON null all give an empty string.
    if (raw.isNullOrBlank() || raw == "null") return ""
    // Wrapping the value in brackets lets any JSON value parse as an array element, so "\"a\\nb\""
    // comes back with its escapes undone. If parsing fails, the raw text is used as it is.
    val text = runCatching { JSONArray("[$raw]").optString(0, "") }.getOrDefault(raw)
    // For example, "uno || dos" becomes "uno dos". Only the spaced form is replaced, so a bare
    // "||" stays.
    return text.replace(" || ", " ").trim()
}
