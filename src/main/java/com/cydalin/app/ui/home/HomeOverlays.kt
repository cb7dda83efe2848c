/*
 * Picks the body for the overlay the home screen opens and draws it from HomeUiState: daily
 * routines and plans, the daily bread by emotion, generated prayers with the audio list, the
 * games, the sermon composer, or the community content. Taps go to HomeViewModel, while requests
 * to open a document or a video are handed up through onOpenReader and onOpenVideo. OverlayCard
 * and AnswerButton also serve the games as their card and answer button.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.ui.community.CommunityContent
import com.cydalin.app.ui.sermons.SermonComposerPanel
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.slate800

/**
 * Chip labels, passed to selectEmotion exactly as shown.
 */
private val breadEmotions = listOf("Ansiedad", "Depresion", "Estres", "Soledad", "Duelo", "Culpa", "Miedo", "Cansancio", "Felicidad", "Gratitud", "Esperanza", "Paz")
/**
 * Topic labels; tapping one asks for a prayer on that topic straight away.
 */
private val prayerTopics = listOf("Ansiedad", "Duelo", "Gratitud", "Direccion", "Fortaleza", "Esperanza", "Paz", "Sanidad")

/** The body of each overlay that the home screen opens. */
@Composable
internal fun OverlayBody(
    overlay: HomeOverlay,
    vm: HomeViewModel,
    state: HomeUiState,
    onOpenReader: (Int, String, String, String?) -> Unit,
    onOpenVideo: (VideoDto) -> Unit,
) {
    // Audio opens the prayer body, and Prayer and Groups share the community content.
    when (overlay) {
        HomeOverlay.Daily -> DailyOverlay(state, onOpenReader, onOpenVideo)
        HomeOverlay.DailyBread -> DailyBreadOverlay(vm, state)
        HomeOverlay.Audio -> PrayerOverlay(vm, state, onOpenReader)
        HomeOverlay.Games -> GamesOverlay(vm, state)
        HomeOverlay.Sermons -> SermonComposerPanel()
        HomeOverlay.Prayer, HomeOverlay.Groups -> CommunityContent()
    }
}

@Composable
private fun DailyOverlay(state: HomeUiState, onOpenReader: (Int, String, String, String?) -> Unit, onOpenVideo: (VideoDto) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        state.routines.forEach { routine ->
            OverlayCard {
                Text(routine.titulo, fontWeight = FontWeight.Bold)
                // listOfNotNull drops missing parts: a null subtitle with duration 10 min gives
                // just 10 min.
                Text(listOfNotNull(routine.subtitulo, routine.duracionLabel).joinToString(" · "), fontSize = 12.sp)
                routine.descripcion?.let { Text(it, fontSize = 13.sp) }
                routine.pasos.forEachIndexed { i, step ->
                    Text("${i + 1}. ${step.title} (${step.duration})", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                    if (step.description.isNotBlank()) Text(step.description, fontSize = 12.sp)
                }
                // The button appears only when both the id and the URL are present; the title
                // falls back to the routine's own title.
                if (routine.documentId != null && routine.documentUrl != null) {
                    OutlinedButton(onClick = { onOpenReader(routine.documentId, routine.documentTitle ?: routine.titulo, routine.documentUrl, routine.documentCoverUrl) }) {
                        Text("Leer: ${routine.documentTitle ?: routine.titulo}")
                    }
                }
                if (routine.videoId != null && routine.youtubeUrl != null) {
                    // Builds the video from the routine's fields, with no subtitle.
                    OutlinedButton(onClick = { onOpenVideo(VideoDto(id = routine.videoId, titulo = routine.videoTitle ?: routine.titulo, subtitulo = null, youtubeUrl = routine.youtubeUrl)) }) {
                        Text("Ver: ${routine.videoTitle ?: routine.titulo}")
                    }
                }
            }
        }
        // Each plan becomes a HomePlan with a parsed accent, paired with its list of steps.
        state.plans.map { HomePlan(it.titulo, it.descripcion, parseAccent(it.colorHex)) to it.pasos }.forEach { (plan, steps) ->
            OverlayCard {
                Text(plan.title, fontWeight = FontWeight.Bold, color = plan.accent)
                Text(plan.description, fontSize = 13.sp)
                steps.forEach { Text("• $it", fontSize = 12.sp) }
            }
        }
    }
}

/**
 * Android's parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws on text it cannot
 * read. runCatching turns that throw into indigo600, so #FF0000 gives red and not-a-colour gives
 * indigo.
 */
private fun parseAccent(hex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(indigo600)

@Composable
private fun DailyBreadOverlay(vm: HomeViewModel, state: HomeUiState) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("¿Cómo te sientes hoy?", fontWeight = FontWeight.SemiBold)
        Chips(breadEmotions, state.selectedEmotion, vm::selectEmotion)
        // Disabled while a bread is being generated, so a second request cannot start.
        Button(onClick = vm::generateDailyBreadRandom, enabled = !state.isGeneratingBread) { Text("Pan al azar") }
        if (state.isGeneratingBread) CircularProgressIndicator(color = indigo600)
        // Shows state.error, the same field the prayer overlay shows.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        state.dailyBread?.let { bread ->
            OverlayCard {
                Text(bread.emocion, fontWeight = FontWeight.Bold, color = indigo600)
                Text(bread.versiculo, fontWeight = FontWeight.SemiBold)
                Text(bread.reflexion)
                Text(bread.mensajeFinal, fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
private fun PrayerOverlay(vm: HomeViewModel, state: HomeUiState, onOpenReader: (Int, String, String, String?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Tapping a topic generates a prayer for it directly.
        Chips(prayerTopics, state.selectedPrayerTopic, vm::generatePrayerForTopic)
        // Disabled while a prayer is being generated.
        Button(onClick = vm::generatePrayerRandom, enabled = !state.isGeneratingPrayer) { Text("Oración al azar") }
        if (state.isGeneratingPrayer) CircularProgressIndicator(color = indigo600)
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        state.prayerResult?.let { prayer ->
            OverlayCard {
                Text(prayer.tema, fontWeight = FontWeight.Bold, color = indigo600)
                Text(prayer.inicioHumano)
                Text(prayer.citaBiblica, fontWeight = FontWeight.SemiBold)
                Text(prayer.textoBiblico)
                Text(prayer.diosHabla)
                Text(prayer.cierreHumano)
                // Closing clears the prayer held in the state.
                OutlinedButton(onClick = vm::clearPrayer) { Text("Cerrar oración") }
            }
        }
        state.audios.forEach { audio ->
            OverlayCard {
                Text(audio.titulo, fontWeight = FontWeight.Bold)
                // Both missing and blank parts are dropped before joining.
                Text(listOfNotNull(audio.subtitulo, audio.duracionLabel).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp)
                audio.descripcion?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 13.sp) }
                if (audio.documentId != null && audio.documentUrl != null) {
                    // Shown only when the document id and URL are both present; the title falls
                    // back to the audio's own title.
                    OutlinedButton(onClick = { onOpenReader(audio.documentId, audio.documentTitle ?: audio.titulo, audio.documentUrl, audio.documentCoverUrl) }) {
                        Text("Abrir: ${audio.documentTitle ?: audio.titulo}")
                    }
                }
            }
        }
    }
}

/** One chip per choice, the selected one drawn light on the dark row. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Chips(choices: List<String>, selected: String, onSelect: (String) -> Unit) {
    // FlowRow wraps the chips onto new lines when the row runs out of width.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        choices.forEach { choice ->
            Surface(
                onClick = DailyBreadEmotionClick(onSelect, choice),
                shape = RoundedCornerShape(16.dp),
                color = if (choice == selected) Color.White else slate800,
            ) { DailyBreadEmotionLabel(choice, choice == selected) }
        }
    }
}

@Composable
internal fun OverlayCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth().then(modifier)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

@Composable
internal fun AnswerButton(text: String, color: Color = indigo600, enabled: Boolean = true, onClick: () -> Unit) {
    // Answered options are disabled but keep their colour, so the right one shows.
    val colors = ButtonDefaults.buttonColors(containerColor = color, disabledContainerColor = color, disabledContentColor = Color.White)
    // Every answer button spans the full width, so answers stack as a column.
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth(), colors = colors) {
        Text(text)
    }
}
