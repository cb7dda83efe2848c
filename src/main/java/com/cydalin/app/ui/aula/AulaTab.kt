/*
 * Renders the classroom screen from AulaViewModel's state flow. A local tab flag switches between
 * the course browser and the mentor chat. The browser drills down by two state fields: the course
 * list when no course is selected, the course's modules when no module is, and otherwise the
 * module view. The module view holds the open button, the completion action and a review question.
 * Every action calls back into the view model, and the screen redraws from the state it emits.
 */
package com.cydalin.app.ui.aula

import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.ui.home.OverlayCard
import com.cydalin.app.ui.home.DismissibleMessage
import com.cydalin.app.ui.home.ChatBubble
import com.cydalin.app.ui.home.AnswerButton
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.ui.theme.green600
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.red600

/** The Aula tab: courses, a course's lessons, a lesson with its quiz, and the AI mentor chat. */
@Composable
fun AulaTab(
    onOpenReader: (Int, String, String, String?) -> Unit,
    onOpenVideo: (VideoDto) -> Unit,
    vm: AulaViewModel = hiltViewModel(),
) {
    val ui by vm.state.collectAsState()
    // rememberSaveable keeps the chosen tab across configuration changes; this flag is local UI
    // state and never reaches the view model.
    var mentor by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = if (mentor) 1 else 0) {
            Tab(selected = !mentor, onClick = { mentor = false }, text = { Text("Cursos") })
            Tab(selected = mentor, onClick = { mentor = true }, text = { Text("Mentor IA") })
        }
        // A single scroll container serves both tabs, so long course lists and chat histories
        // scroll the whole area under the tab row.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The message is shown above either tab, so an error raised on one tab still appears
            // after switching to the other.
            ui.errorMessage?.let { DismissibleMessage(it, vm::clearError) }
            if (mentor) MentorChat(vm, ui) else Classroom(vm, ui, onOpenReader, onOpenVideo)
        }
    }
}

/**
 * The order of the when branches matters: a null course is tested first, so a module view can only
 * appear once a course is selected.
 */
@Composable
private fun Classroom(vm: AulaViewModel, ui: AulaUiState, onOpenReader: (Int, String, String, String?) -> Unit, onOpenVideo: (VideoDto) -> Unit) {
    val course = ui.selectedCourse
    val lesson = ui.selectedModule
    when {
        course == null -> {
            Text("Hola, ${vm.userFirstName}", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = indigo600)
            Text("Nivel ${ui.level} · ${ui.xp} XP · Racha ${ui.streak} días")
            // xpPercent is passed as a lambda that the bar reads while drawing; Material3 expects
            // a value from 0 to 1.
            LinearProgressIndicator(progress = { vm.xpPercent }, modifier = Modifier.fillMaxWidth(), color = indigo600)
            if (ui.isLoading) CircularProgressIndicator(color = indigo600)
            ui.courses.forEach { c ->
                OverlayCard(Modifier.clickable { vm.selectCourse(c) }) {
                    Text(c.titulo, fontWeight = FontWeight.Bold)
                    if (c.descripcion.isNotBlank()) Text(c.descripcion, fontSize = 13.sp)
                    // Example: progreso 40 with 2 of 5 modules completed reads "40% · 2/5
                    // módulos"; the percentage comes from the course data, not from this count.
                    Text("${c.progreso}% · ${c.modulos.count { it.completado }}/${c.modulos.size} módulos", fontSize = 12.sp)
                    // progreso is a percentage, so 40 becomes 0.4 for the bar.
                    LinearProgressIndicator(progress = { c.progreso / 100f }, modifier = Modifier.fillMaxWidth(), color = indigo600)
                }
            }
        }
        lesson == null -> {
            TextButton(onClick = vm::backToCourseList) { Text("← Cursos") }
            Text(course.titulo, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = indigo600)
            if (course.instructor.isNotBlank()) Text(course.instructor, fontSize = 13.sp)
            course.modulos.forEach { m ->
                OverlayCard(Modifier.clickable { vm.openLesson(m) }) {
                    Text((if (m.completado) "✓ " else "") + m.titulo, fontWeight = FontWeight.Bold)
                    // Blank parts are dropped before joining, so tipo "video" with an empty
                    // duracion shows just "video", with no dangling separator.
                    Text(listOf(m.tipo, m.duracion).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp)
                }
            }
        }
        else -> {
            TextButton(onClick = vm::backToLessonList) { Text("← ${course.titulo}") }
            Text(lesson.titulo, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = indigo600)
            Text(listOf(lesson.tipo, lesson.duracion).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp)
            if (lesson.descripcion.isNotBlank()) Text(lesson.descripcion)
            // A video lesson plays in the video player; a reading opens its document in the reader.
            if (lesson.url.isNotBlank()) OutlinedButton(onClick = {
                if (lesson.tipo == "video") onOpenVideo(VideoDto(id = lesson.id, titulo = lesson.titulo, subtitulo = null, youtubeUrl = lesson.url))
                else onOpenReader(lesson.id, lesson.titulo, lesson.url, null)
            }) { Text(if (lesson.tipo == "video") "Ver video" else "Abrir lectura") }
            // Once completado is true, a label replaces the button, so a finished module offers no
            // mark action here.
            if (lesson.completado) Text("Módulo completado", color = green600, fontWeight = FontWeight.Bold)
            else Button(onClick = { vm.markModuleComplete(lesson.id) }) { Text("Marcar como completado") }
            // The label depends only on whether a question is loaded; each press asks the view
            // model for a new one.
            OutlinedButton(onClick = vm::nextQuizQuestion) { Text(if (ui.quiz == null) "Pregunta de repaso" else "Otra pregunta") }
            ui.quiz?.let { quiz ->
                Text(quiz.text, fontWeight = FontWeight.SemiBold)
                quiz.options.forEachIndexed { i, option ->
                    val color = when {
                        // After answering, only the correct option turns green; a wrong choice
                        // keeps the same colour as the others.
                        ui.quizAnswered && i == quiz.correct -> green600
                        else -> indigo600
                    }
                    // All options lock once the question has been answered.
                    AnswerButton(option, color, enabled = !ui.quizAnswered) { vm.answerQuiz(i) }
                }
                // quizCorrect stays null until an answer is given, so the verdict and the
                // explanation appear only after that.
                ui.quizCorrect?.let { ok ->
                    Text(if (ok) "¡Correcto!" else "No es correcto.", fontWeight = FontWeight.Bold, color = if (ok) green600 else red600)
                    if (quiz.explanation.isNotBlank()) Text(quiz.explanation, fontSize = 13.sp)
                }
            }
        }
    }
}

@Composable
private fun MentorChat(vm: AulaViewModel, ui: AulaUiState) {
    var input by rememberSaveable { mutableStateOf("") }
    // Messages with role "user" are drawn as the user's own bubbles; every other role appears as
    // the mentor's.
    ui.chatHistory.forEach { ChatBubble(it.text, mine = it.role == "user") }
    if (ui.isMentorTyping) Text("El mentor está escribiendo…", fontSize = 12.sp)
    OutlinedTextField(input, { input = it }, Modifier.fillMaxWidth(), placeholder = { Text("Pregunta al mentor") })
    // The field clears right after the call. The button stays disabled while the mentor is typing,
    // so no second message can be sent during a reply.
    Button(onClick = { vm.sendMentorMessage(input); input = "" }, enabled = input.isNotBlank() && !ui.isMentorTyping) { Text("Enviar al mentor") }
}
