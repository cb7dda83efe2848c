/*
 * Draws a full-width clickable card that invites the user to resume one document. Its row holds an
 * indigo book-icon tile, a column with the document's title and a reading-progress line, and a
 * trailing chevron. The card keeps no state of its own: it redraws from whatever DocumentDto it
 * receives and hands every tap to the caller's onClick.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.ui.theme.indigo600

@Composable
internal fun ContinueReadingHighlightCard(
    document: DocumentDto,
    onClick: () -> Unit
) {
    // Passing onClick to Card makes the whole surface the tap target, and with zero elevation the
    // faint outline border alone sets it apart from the background.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.outline.copy(alpha = 0.14f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 42dp tile is clipped to rounded corners before its background is drawn, so the
            // 14% indigo tint fills only the rounded shape.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(indigo600.copy(alpha = 0.14f))
            ) {
                // With no content description the icon is decorative.
                Icon(
                    Icons.Default.MenuBook,
                    contentDescription = null,
                    tint = indigo600
                )
            }
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text column all the width left after the icon tile, spacer and
            // chevron, which pushes the chevron to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = document.titulo,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(4.dp))
                // The shown page is one higher than the stored value: progresoPagina 4 reads
                // "Pagina 5 guardada", while 0 or any negative value shows the not-started message
                // instead.
                Text(
                    text = if (document.progresoPagina > 0) {
                        "Pagina ${document.progresoPagina + 1} guardada"
                    } else {
                        "Lista para empezar"
                    },
                    color = indigo600,
                    fontSize = 12.sp
                )
            }
            Icon(
                Icons.Default.ChevronRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)
            )
        }
    }
}
