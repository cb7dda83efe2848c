/*
 * Shows the games screen: a streak line, then either the game menu or the one game chosen from it.
 * The chosen game is a saveable index, where -1 means the menu, and the back gesture returns to
 * the menu while a game is open. Each game reads its round from HomeUiState and sends answers and
 * reloads to HomeViewModel. On first composition a game asks for content only when the state holds
 * none, so a game reopened later shows its last round again. GameStatus, AnswerButton and
 * AnswerResult give every game the same loading, error and feedback look.
 */
package com.cydalin.app.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.ui.theme.green600
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.red600
import com.cydalin.app.ui.theme.slate500
import kotlinx.coroutines.delay

/**
 * Colours for an answer's outcome: right, wrong, and passed or waiting.
 */
private val right = green600
private val wrong = red600
private val passed = slate500

/** The game menu with the daily streak; a chosen game opens in place of the menu. */
@Composable
internal fun GamesOverlay(vm: HomeViewModel, state: HomeUiState) {
    // Saveable, so the open game survives configuration changes; -1 means the menu is shown.
    var game by rememberSaveable { mutableStateOf(-1) }
    // Enabled only while a game is open, so on the menu the back gesture is left to other
    // handlers.
    BackHandler(enabled = game >= 0) { game = -1 }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Racha de juego: ${state.gameStreakDays} días", fontWeight = FontWeight.Bold, color = indigo600)
        if (game < 0) {
            GameMenu { game = it }
            // Ends the column here, so no game is drawn under the menu.
            return@Column
        }
        TextButton(onClick = { game = -1 }) { Text("← Juegos") }
        // Indices 0 to 7 pick their game; any other non-negative index shows VinculosGame.
        when (game) {
            0 -> AlphabetGame(vm, state)
            1 -> QdqGame(vm, state)
            2 -> FoundationsGame(vm, state)
            3 -> VerboVivoGame(vm, state)
            4 -> RoutesGame(vm, state)
            5 -> FootprintsGame(vm, state)
            6 -> EthicsGame(vm, state)
            7 -> CentinelaGame(vm, state)
            else -> VinculosGame(vm, state)
        }
    }
}

@Composable
private fun GameStatus(loading: Boolean, error: String?, onRetry: () -> Unit) {
    // The spinner and the error can show together, and the error's retry button calls onRetry.
    if (loading) CircularProgressIndicator(color = indigo600)
    error?.let { ErrorState(it, onRetry) }
}

@Composable
private fun AlphabetGame(vm: HomeViewModel, state: HomeUiState) {
    // Keyed on Unit, so this runs once each time the game is entered and loads a round only if
    // none is kept.
    LaunchedEffect(Unit) { if (state.alphabetRound == null) vm.generateAlphabetRound() }
    val end = state.alphabetQuestionEndTimeMs
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Restarts whenever the deadline or the waiting flag changes; the old loop is cancelled inside
    // delay, so a stale timer never reports expiry.
    LaunchedEffect(end, state.alphabetIsWaiting) {
        // No countdown runs when no deadline is set or while the game waits between questions.
        if (end == 0L || state.alphabetIsWaiting) return@LaunchedEffect
        while (System.currentTimeMillis() < end) {
            now = System.currentTimeMillis()
            // Ticks every 250 ms, waits less near the end, and never waits under 1 ms: with 600 ms
            // left it waits 250, and with 100 left it waits 100.
            delay(minOf(250L, end - now).coerceAtLeast(1L))
        }
        // Reached only if the deadline passed without the effect being cancelled first.
        vm.onAlphabetTimerExpired()
    }
    GameStatus(state.isGeneratingAlphabet, state.alphabetError, vm::generateAlphabetRound)
    // Nothing below the status is drawn until a round exists.
    val round = state.alphabetRound ?: return
    Text("Puntos: ${state.alphabetScore} · Aciertos: ${state.alphabetCorrect} · Fallos: ${state.alphabetWrong} · Pasadas: ${state.alphabetPassed}", fontSize = 13.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Status codes per question are 1 right, -1 wrong and 2 passed; any other code or a
        // missing entry keeps the plain colour. The current question's letter is drawn heaviest.
        round.questions.forEachIndexed { i, q ->
            val color = when (state.alphabetStatuses.getOrNull(i)) { 1 -> right; -1 -> wrong; 2 -> passed; else -> indigo600 }
            Text(q.letter, color = color, fontWeight = if (i == state.alphabetCursor) FontWeight.Black else FontWeight.Normal)
        }
    }
    // When the round ends, the score and a replay button replace the question.
    if (state.alphabetFinished) {
        Text("¡Ronda terminada! ${state.alphabetCorrect} de ${round.questions.size}", fontWeight = FontWeight.Bold)
        AnswerButton("Jugar otra vez", onClick = vm::generateAlphabetRound)
        return
    }
    // A cursor past the last question draws nothing more.
    val q = round.questions.getOrNull(state.alphabetCursor) ?: return
    // Rounds the remaining time up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2 s, 1000
    // ms gives 1 s, and a passed deadline gives 0 s.
    Text("${((end - now).coerceAtLeast(0L) + 999) / 1000} s", color = indigo600)
    Text("${q.letter}: ${q.question}", fontWeight = FontWeight.SemiBold)
    // Once the right index is known its option turns green, and while waiting the other options go
    // grey.
    q.options.forEachIndexed { i, option ->
        val color = when {
            state.alphabetCorrectIndex == i -> right
            state.alphabetIsWaiting -> passed
            else -> indigo600
        }
        AnswerButton(option, color) { vm.answerAlphabet(i) }
    }
    OutlinedButton(onClick = vm::passAlphabet) { Text("Pasar") }
}

@Composable
private fun QdqGame(vm: HomeViewModel, state: HomeUiState) {
    // Loads only when no question is held, so a question already in the state is shown again.
    LaunchedEffect(Unit) { if (state.qdqQuestion == null) vm.loadQdqQuestion() }
    GameStatus(state.isLoadingQdq, state.qdqError, vm::loadQdqQuestion)
    val q = state.qdqQuestion ?: return
    OverlayCard {
        Text("“${q.cita}”", fontWeight = FontWeight.SemiBold)
        if (q.contexto.isNotBlank()) Text(q.contexto, fontSize = 12.sp)
    }
    // After answering, the option that matches the author, ignoring case, turns green; all options
    // are disabled but keep their colours.
    q.opciones.forEach { option ->
        val color = if (state.qdqAnswered && option.equals(q.autor, ignoreCase = true)) right else indigo600
        AnswerButton(option, color, enabled = !state.qdqAnswered) { vm.answerQdq(option) }
    }
    // Hidden until qdqIsCorrect is set.
    AnswerResult(state.qdqIsCorrect, "Lo dijo ${q.autor}.", vm::loadQdqQuestion)
}

@Composable
private fun AnswerResult(isCorrect: Boolean?, detail: String, onNext: () -> Unit) {
    // A null result means no answer yet, so nothing is drawn.
    isCorrect ?: return
    Text(if (isCorrect) "¡Correcto! $detail" else "No es correcto. $detail", color = if (isCorrect) right else wrong, fontWeight = FontWeight.Bold)
    OutlinedButton(onClick = onNext) { Text("Siguiente") }
}

@Composable
private fun FoundationsGame(vm: HomeViewModel, state: HomeUiState) {
    // An empty card list is what triggers the first load.
    LaunchedEffect(Unit) { if (state.goldenCards.isEmpty()) vm.loadFoundationsSet() }
    GameStatus(state.isLoadingGolden, state.goldenError, vm::loadFoundationsSet)
    state.goldenCards.forEach { card ->
        OverlayCard {
            Text(card.concepto, fontWeight = FontWeight.Bold, color = indigo600)
            Text(card.definicion)
            Text(card.referencia, fontSize = 12.sp)
        }
    }
    // The button for more cards appears only once some cards are shown.
    if (state.goldenCards.isNotEmpty()) OutlinedButton(onClick = vm::loadFoundationsSet) { Text("Otras tarjetas") }
}

@Composable
private fun VerboVivoGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.verboVivoRound == null) vm.loadVerboVivoRound() }
    GameStatus(state.isLoadingVerboVivo, state.verboVivoError, vm::loadVerboVivoRound)
    val round = state.verboVivoRound ?: return
    // Keyed on the round id, so a round with a new id starts with the verse hidden; the reset on
    // Otra ronda also covers a new round that repeats the id.
    var shown by remember(round.id) { mutableStateOf(false) }
    Text(round.referencia, fontWeight = FontWeight.Bold, color = indigo600)
    round.bloques.forEach { OverlayCard { Text(it) } }
    if (shown) Text(round.textoObjetivo, fontWeight = FontWeight.SemiBold)
    else OutlinedButton(onClick = { shown = true }) { Text("Ver versículo") }
    OutlinedButton(onClick = { shown = false; vm.loadVerboVivoRound() }) { Text("Otra ronda") }
}

@Composable
private fun RoutesGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.routeHitos.isEmpty()) vm.loadRoutesSet() }
    GameStatus(state.isLoadingRoutes, state.routesError, vm::loadRoutesSet)
    // Numbers follow the comparator's order, not the order the state holds.
    state.routeHitos.sortedWith(RouteHitoOrderComparator()).forEachIndexed { i, hito ->
        OverlayCard {
            Text("${i + 1}. ${hito.hito}", fontWeight = FontWeight.Bold)
            Text(hito.descripcion, fontSize = 13.sp)
            // Blank parts are dropped, so etapa X with a blank referencia shows just X.
            Text(listOf(hito.etapa, hito.referencia).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp)
        }
    }
    if (state.routeHitos.isNotEmpty()) OutlinedButton(onClick = vm::loadRoutesSet) { Text("Otra ruta") }
}

@Composable
private fun FootprintsGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.footprintsScenario == null) vm.loadFootprintsScenario() }
    GameStatus(state.isLoadingFootprints, state.footprintsError, vm::loadFootprintsScenario)
    val totals = state.footprintsTotals
    // The running totals show even before a scenario has loaded.
    Text("Relaciones ${totals.relaciones} · Integridad ${totals.integridad} · Propósito ${totals.proposito} (${state.footprintsRounds} rondas)", fontSize = 13.sp)
    val scenario = state.footprintsScenario ?: return
    // Per-scenario flag that reveals the reflection and locks both options.
    var chosen by remember(scenario.id) { mutableStateOf(false) }
    OverlayCard { Text(scenario.escenario) }
    // A new scenario can repeat the last one's id, so the choice is cleared when the next is asked for.
    val open = !chosen && !state.isLoadingFootprints
    // Options are also locked while the next scenario loads, and each sends its letter, a or b.
    AnswerButton(scenario.opcionA, enabled = open) { chosen = true; vm.applyFootprintsChoice("a") }
    AnswerButton(scenario.opcionB, enabled = open) { chosen = true; vm.applyFootprintsChoice("b") }
    if (chosen) {
        Text(scenario.reflexion, fontWeight = FontWeight.Medium)
        // Clears the choice before asking for the next scenario.
        OutlinedButton(onClick = { chosen = false; vm.loadFootprintsScenario() }) { Text("Siguiente escenario") }
    }
}

@Composable
private fun EthicsGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.ethicsDilemma == null) vm.loadEthicsDilemma() }
    GameStatus(state.isLoadingEthics, state.ethicsError, vm::loadEthicsDilemma)
    val dilemma = state.ethicsDilemma ?: return
    OverlayCard { Text(dilemma.situacion) }
    // Both options lock once answered; the result line names the principle and its reference.
    AnswerButton(dilemma.opcionA, enabled = !state.ethicsAnswered) { vm.answerEthics("a") }
    AnswerButton(dilemma.opcionB, enabled = !state.ethicsAnswered) { vm.answerEthics("b") }
    AnswerResult(state.ethicsIsCorrect, "${dilemma.principio} (${dilemma.referencia})", vm::loadEthicsDilemma)
}

@Composable
private fun CentinelaGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.centinelaRound == null) vm.loadCentinelaRound() }
    GameStatus(state.isLoadingCentinela, state.centinelaError, vm::loadCentinelaRound)
    val round = state.centinelaRound ?: return
    Text(round.referencia, fontWeight = FontWeight.Bold, color = indigo600)
    Text("Marca los fragmentos que no dicen lo que dice el texto bíblico.", fontSize = 12.sp)
    round.segmentos.forEach { segmento ->
        val color = when {
            // Order matters: after submission a wrong fragment shows red whether or not it was
            // picked, ahead of the grey that marks a pick.
            state.centinelaSubmitted && segmento in round.errores -> wrong
            segmento in state.centinelaSelected -> passed
            else -> indigo600
        }
        // Each tap adds the fragment to the selection or removes it, through the view model.
        AnswerButton(segmento, color) { vm.toggleCentinelaSegmento(segmento) }
    }
    // The check button disappears once the round is submitted.
    if (!state.centinelaSubmitted) OutlinedButton(onClick = vm::submitCentinela) { Text("Comprobar") }
    // The result line shows the round's real text.
    AnswerResult(state.centinelaIsCorrect, round.texto, vm::loadCentinelaRound)
}

@Composable
private fun VinculosGame(vm: HomeViewModel, state: HomeUiState) {
    LaunchedEffect(Unit) { if (state.vinculosRound == null) vm.loadVinculosRound() }
    GameStatus(state.isLoadingVinculos, state.vinculosError, vm::loadVinculosRound)
    val round = state.vinculosRound ?: return
    // The left item picked and waiting for a partner on the right; it resets when the round id
    // changes.
    var left by remember(round.id) { mutableStateOf<String?>(null) }
    Text(round.tema, fontWeight = FontWeight.Bold, color = indigo600)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Column(Modifier.weight(1f)) {
            // Colour order: joined items green, the item equal to vinculosFeedback red, and the
            // picked one grey. Joined items can no longer be picked.
            round.izquierda.forEach { item ->
                val color = when (item) {
                    in state.vinculosConnected -> right
                    state.vinculosFeedback -> wrong
                    left -> passed
                    else -> indigo600
                }
                AnswerButton(item, color, enabled = item !in state.vinculosConnected) { left = item }
            }
        }
        Column(Modifier.weight(1f)) {
            // A right tap joins this item with the picked left item through the view model, then
            // clears the pick; with nothing picked, it only clears.
            round.derecha.forEach { item ->
                AnswerButton(item) { left?.let { vm.tryVinculoConexion(it, item) }; left = null }
            }
        }
    }
    // The closing message and the next-round button appear only when every link is joined.
    if (state.vinculosFinished) {
        Text("¡Todos los vínculos unidos!", color = right, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp))
        OutlinedButton(onClick = vm::loadVinculosRound) { Text("Otra ronda") }
    }
}
