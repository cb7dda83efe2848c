/*
 * Shows a full-screen list of videos taken from HomeViewModel state, under a header with a back
 * arrow, and passes a tapped video to the caller through onOpenVideo. VideoScreen reads the view
 * model's state and shows exactly one body: a spinner, an error with retry, an empty message, or a
 * LazyColumn of VideoListItem rows. Each row builds its thumbnail or placeholder, its description
 * and its meta line from the VideoDto fields. The screen keeps no state of its own, and a retry
 * goes back to the view model's loadContent.
 */
package com.cydalin.app.ui.videos

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.ui.home.ErrorState
import com.cydalin.app.ui.home.HomeViewModel
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.slate700
import com.cydalin.app.ui.theme.slate800

@Composable
fun VideoScreen(
    onBack: () -> Unit,
    onOpenVideo: (VideoDto) -> Unit,
    vm: HomeViewModel = hiltViewModel()
) {
    // collectAsState subscribes to vm.state, so each new state the view model emits recomposes the
    // screen, and the by delegate reads the current value.
    val state by vm.state.collectAsState()

    // The background fills the whole screen, so the status-bar inset padding is what keeps the
    // header below the system bar.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).windowInsetsPadding(WindowInsets.statusBars)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = indigo600) }
            // weight(1f) gives the title column all the width left after the back button.
            Column(Modifier.weight(1f)) {
                Text("Videos", style = MaterialTheme.typography.titleLarge.copy(
                    color = indigo600, fontWeight = FontWeight.ExtraBold
                ))
                Text("Charlas y contenido en video",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f)
                    )
                )
            }
        }
        HorizontalDivider(color = slate700.copy(0.5f))

        // Branches are checked in order, so isLoading wins even when videos or an error are
        // present. An error only replaces the content when the list is empty: with isLoading
        // false, an error set and three videos loaded, the list is still shown.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = indigo600) }
            // Retry calls loadContent on the same view model, and its next state reaches this
            // screen through the collected flow.
            state.error != null && state.videos.isEmpty() -> ErrorState(state.error!!, onRetry = { vm.loadContent() })
            state.videos.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No hay videos disponibles", style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface.copy(0.5f)))
            }
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Every VideoDto gets one row, and the same onOpenVideo callback is passed
                    // down so the rows never handle navigation themselves.
                    items(state.videos) { video -> VideoListItem(video, onOpenVideo) }
                }
            }
        }
    }
}

@Composable
private fun VideoListItem(video: VideoDto, onOpenVideo: (VideoDto) -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The clickable modifier sits on the Surface, so the whole card is the tap target, not just
    // the Ver label.
    Surface(
        Modifier
            .fillMaxWidth()
            .clickable { onOpenVideo(video) },
        shape = shape,
        color = slate800,
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A thumbnail is loaded only for a non-blank URL. Otherwise a 48dp placeholder with a
            // play icon is drawn, so rows with and without thumbnails have leading blocks of
            // different widths (90dp against 48dp).
            if (video.thumbnailUrl.isNotBlank()) {
                AsyncImage(
                    model = video.thumbnailUrl,
                    contentDescription = video.titulo,
                    modifier = Modifier
                        .size(width = 90.dp, height = 56.dp)
                        .clip(RoundedCornerShape(10.dp))
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(indigo600.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.PlayCircle, null, Modifier.size(26.dp), tint = indigo600)
                }
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(video.titulo, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                // Falls back to the subtitle when there is no short description
                val desc = video.descripcionCorta.ifBlank { video.subtitulo.orEmpty() }
                // orEmpty turns a null subtitle into an empty string, so when both texts are
                // blank, the description and its spacer are skipped.
                if (desc.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        desc,
                        style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f)),
                        maxLines = 2
                    )
                }
                // Only the non-blank parts are joined: a duration of "12:30" with a blank channel
                // gives "12:30", and with a channel of "Canal" it gives "12:30 • Canal". When both
                // are blank, the line is skipped.
                if (video.duracion.isNotBlank() || video.canal.isNotBlank()) {
                    Text(
                        listOf(video.duracion, video.canal).filter { it.isNotBlank() }.joinToString(" • "),
                        style = MaterialTheme.typography.labelSmall.copy(color = indigo600)
                    )
                }
            }
            // The label and chevron only hint at the action, since taps are handled by the Surface
            // around the row.
            Text("Ver", style = MaterialTheme.typography.labelSmall.copy(color = indigo600))
            Icon(Icons.Default.ChevronRight, null, tint = MaterialTheme.colorScheme.onSurface.copy(0.4f))
        }
    }
}
