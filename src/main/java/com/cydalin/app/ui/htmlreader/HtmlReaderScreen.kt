/*
 * Shows an HTML document in a WebView inside a Box, with overlay panels for the table of contents,
 * notes, study, note editing and dictionary, followed by a study toggle row and a bottom surface.
 * HtmlReaderViewModel owns loading, chapters, notes, highlights and study state. The screen
 * collects its ui and notes flows and keeps local state for the selection, the note dialog, the
 * dictionary and the WebView reference. The page reports back through the CydaLinReader JavaScript
 * interface: selections fill selectedText and new highlights go to vm.addHighlight. Kotlin drives
 * the page with evaluateJavascript for styling, painting saved highlights, scrolling to headings
 * and reading page text. A broadcast receiver mirrors PersistentTtsService's narration state into
 * the view model.
 */
package com.cydalin.app.ui.htmlreader

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.data.db.HighlightEntity
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.slate900
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Page-side part of the screen: it reports the selection and marks a highlight, handing both to
 * the CydaLinReader interface that the screen adds to the WebView, and paints saved highlights
 * again (in their block, or anywhere when the block was not known).
 */
private const val SELECTION_SCRIPT = """
(function() {
  if (window.highlightSelection) return;
  document.addEventListener('selectionchange', function() { CydaLinReader.onSelection(String(window.getSelection() || '')); });
  window.highlightSelection = function(color) {
    var s = window.getSelection();
    if (!s || s.isCollapsed) return;
    var text = s.toString();
    var n = s.anchorNode;
    while (n && n.nodeType !== 1) n = n.parentNode;
    var block = n && n.closest('h1,h2,h3,h4,p,li');
    var index = Array.from(document.querySelectorAll('h1,h2,h3,h4,p,li')).indexOf(block);
    try { var mark = document.createElement('mark'); mark.style.background = color; s.getRangeAt(0).surroundContents(mark); } catch (e) {}
    CydaLinReader.onHighlight(text, index, color);
    s.removeAllRanges();
  };
  window.paintHighlights = function(list) {
    var blocks = document.querySelectorAll('h1,h2,h3,h4,p,li');
    list.forEach(function(h) {
      var root = h.index >= 0 ? blocks[h.index] : document.body;
      if (!root) return;
      var walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT);
      for (var node = walker.nextNode(); node; node = walker.nextNode()) {
        var at = node.data.indexOf(h.text);
        if (at < 0) continue;
        var range = document.createRange();
        range.setStart(node, at);
        range.setEnd(node, at + h.text.length);
        var mark = document.createElement('mark');
        mark.style.background = h.color;
        range.surroundContents(mark);
        return;
      }
    });
  };
})();
"""

/**
 * Builds a single call such as paintHighlights([{"index":2,"text":"gracia","color":"#FFD700"}]).
 * JSONArray's serialization quotes and escapes each field, so quotes inside the selected text stay
 * inside the string literal. An index of -1 makes the page search the whole body.
 */
private fun paintHighlightsScript(highlights: List<HighlightEntity>): String = "paintHighlights(" +
    JSONArray(highlights.map { JSONObject().put("index", it.paraIndex).put("text", it.selectedText).put("color", it.color) }) + ")"

/**
 * Turns the reading settings into inline body styles. For example, DARK, 18 and "serif" give
 * background #0F172A, colour #E2E8F0, font size 18px and font family serif.
 */
private fun styleScript(mode: ReadingMode, fontSize: Int, fontFamily: String): String {
    val (background, text) = when (mode) {
        ReadingMode.LIGHT -> "#FFFFFF" to "#1E293B"
        ReadingMode.DARK -> "#0F172A" to "#E2E8F0"
        ReadingMode.SEPIA -> "#F4ECD8" to "#5B4636"
    }
    return "document.body.style.background='$background';document.body.style.color='$text';" +
        "document.body.style.fontSize='${fontSize}px';document.body.style.fontFamily='$fontFamily';"
}

/** An HTML document: the page, its table of contents, notes, dictionary, study panel and narration. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun HtmlReaderScreen(documentId: Int, documentUrl: String, title: String, coverUrl: String?, onBack: () -> Unit, vm: HtmlReaderViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val ui = vm.ui.collectAsState()
    val notes = vm.notes.collectAsState(initial = emptyList())
    // Holds the trimmed text of the page's current selection, posted from the JavaScript
    // interface. The note editor uses it as the quoted passage.
    val selectedText = remember { mutableStateOf("") }
    val showNoteDialog = remember { mutableStateOf(false) }
    // Stays null until ReaderWebView's factory runs. Until then every evaluateJavascript made
    // through it is skipped.
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    // The default highlight colour, which HtmlReaderSurface can change.
    val highlightColor = remember { mutableStateOf("#FFD700") }
    // The dictionary state is kept here rather than inside DictionaryLookup, so the word and its
    // result survive closing and reopening the panel.
    val dictWord = remember { mutableStateOf("") }
    val dictResult = remember { mutableStateOf<String?>(null) }
    val dictError = remember { mutableStateOf<String?>(null) }
    val showDictionary = remember { mutableStateOf(false) }

    // Keyed on documentId only: the URL, title and cover are read when the id changes and not
    // watched afterwards.
    LaunchedEffect(documentId) { vm.load(documentId, documentUrl, title, coverUrl) }
    // The receiver lives as long as this effect and is replaced if the context changes.
    // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within the app.
    DisposableEffect(context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // A missing extra counts as false, so a bare state broadcast reads as narration
                // off and not paused.
                vm.setPersistentAudioState(
                    intent.getBooleanExtra(PersistentTtsService.EXTRA_ENABLED, false),
                    intent.getBooleanExtra(PersistentTtsService.EXTRA_PAUSED, false),
                )
            }
        }
        ContextCompat.registerReceiver(context, receiver, IntentFilter(PersistentTtsService.ACTION_STATE), ContextCompat.RECEIVER_NOT_EXPORTED)
        // DisposableEffect must end with a dispose result, which unregisterOnDispose supplies for
        // this receiver.
        unregisterOnDispose(context, receiver)
    }
    val state = ui.value
    // Reruns when any style setting changes or a WebView is attached; while the reference is null
    // it does nothing. Styling applied before the page has loaded can be lost, so onPageFinished
    // applies the same script again.
    LaunchedEffect(state.readingMode, state.fontSize, state.fontFamily, webViewRef.value) {
        webViewRef.value?.evaluateJavascript(styleScript(state.readingMode, state.fontSize, state.fontFamily), null)
    }

    Column(Modifier.fillMaxSize().background(slate900).windowInsetsPadding(WindowInsets.statusBars)) {
        HtmlReaderTopBarContent(onBack, title, vm, notes)
        Box(Modifier.weight(1f).fillMaxWidth().background(Color.White)) {
            // Loading wins over an error, and an error wins over the page. With none of them set,
            // the box stays empty.
            when {
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = indigo600)
                state.errorMessage != null -> Text(state.errorMessage, Modifier.align(Alignment.Center).padding(24.dp), color = Color(0xFFB91C1C))
                state.html != null -> ReaderWebView(state.html, documentUrl, vm, selectedText, webViewRef)
            }
            // Panels are drawn after the WebView in the same Box, so they cover it. Several flags
            // can be set at once, and later panels sit on top.
            if (state.showToc) SidePanel("Índice") {
                if (state.chapters.isEmpty()) PanelText("Este documento no tiene capítulos.")
                state.chapters.forEachIndexed { i, chapter ->
                    Text(
                        chapter,
                        Modifier.fillMaxWidth().clickable {
                            vm.selectChapter(i)
                            // Anchors are matched to chapters by index, and getOrNull skips the
                            // scroll when the anchor list is shorter. The anchor is placed inside
                            // single quotes in the script.
                            state.tocAnchors.getOrNull(i)?.let { webViewRef.value?.evaluateJavascript("scrollToHeading('$it')", null) }
                            vm.toggleToc()
                        }.padding(vertical = 8.dp),
                        color = if (i == state.selectedChapterIndex) indigo600 else Color.White,
                    )
                }
            }
            if (state.showNotes) SidePanel("Notas") {
                if (notes.value.isEmpty()) PanelText("Aún no hay notas. Selecciona texto y pulsa Nota.")
                notes.value.forEach { note ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("“${note.selectedText}”", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                            Text(note.noteText, color = Color.White)
                        }
                        // Each note row gets its own delete handler built from vm::deleteNote and
                        // that note.
                        IconButton(onClick = DeleteNoteAction(vm::deleteNote, note)) { Icon(Icons.Default.Delete, contentDescription = "Borrar nota", tint = Color.White) }
                    }
                }
            }
            if (state.showStudy) StudyPanel(vm, state, webViewRef)
            // The note is saved against the selection current at save time, not at the moment the
            // editor opened.
            if (showNoteDialog.value) NoteEditor(selectedText.value, onDismiss = { showNoteDialog.value = false }) { text ->
                vm.addNote(selectedText.value, text)
                showNoteDialog.value = false
            }
            if (showDictionary.value) DictionaryLookup(vm, dictWord, dictResult, dictError) { showDictionary.value = false }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = vm::toggleStudy, modifier = Modifier.padding(start = 8.dp)) { Text(if (state.showStudy) "Cerrar estudio" else "Estudiar con IA", color = Color.White) }
            // Ending a session closes the panel; its final score stays in view here.
            if (!state.showStudy) state.summary?.let { Text(it, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(end = 12.dp)) }
        }
        // The bottom surface appears, animated, only once the HTML has loaded.
        AnimatedVisibility(visible = state.html != null) {
            HtmlReaderSurface(ui, vm, selectedText, showNoteDialog, webViewRef, highlightColor, dictWord, dictResult, dictError, showDictionary, context)
        }
    }
}

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@Composable
private fun ReaderWebView(html: String, baseUrl: String, vm: HtmlReaderViewModel, selectedText: MutableState<String>, webViewRef: MutableState<WebView?>) {
    // Tied to this composable, so a pending highlight load is cancelled when the view leaves
    // composition.
    val scope = rememberCoroutineScope()
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                val main = Handler(Looper.getMainLooper())
                // Methods marked @JavascriptInterface are called on a WebView background thread.
                // Both methods post to the main looper before touching Compose state or the view
                // model.
                addJavascriptInterface(object {
                    @JavascriptInterface fun onSelection(text: String) { main.post { selectedText.value = text.trim() } }
                    // paraIndex is -1 when the selection's block was not found among h1–h4, p and
                    // li. The saved highlight is then repainted by searching the whole body.
                    @JavascriptInterface fun onHighlight(text: String, paraIndex: Int, color: String) { main.post { vm.addHighlight(text, paraIndex, color) } }
                }, "CydaLinReader")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        // The script returns early if highlightSelection already exists, so
                        // repeated onPageFinished calls do not add a second selection listener.
                        view.evaluateJavascript(SELECTION_SCRIPT, null)
                        // The callback is created once in the factory, so it reads the view
                        // model's current value instead of a captured composition value.
                        val s = vm.ui.value
                        view.evaluateJavascript(styleScript(s.readingMode, s.fontSize, s.fontFamily), null)
                        // The page is loaded without marks: the document's saved highlights are painted again.
                        scope.launch {
                            // first() takes the saved list once, as it stands now. Marks made
                            // later are drawn by the page itself when the user creates them.
                            val saved = vm.highlights.first()
                            if (saved.isNotEmpty()) view.evaluateJavascript(paintHighlightsScript(saved), null)
                        }
                    }
                }
                // The document URL serves as the base, so relative links and resources in the HTML
                // resolve against it.
                loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
                // The reference is set after loading starts, which triggers the style effect in
                // HtmlReaderScreen.
                webViewRef.value = this
            }
        },
        modifier = Modifier.fillMaxSize(),
    )
}

@Composable
private fun SidePanel(title: String, content: @Composable () -> Unit) {
    // Every panel fills the whole content box with a nearly opaque background and scrolls by
    // itself.
    Column(Modifier.fillMaxSize().background(slate900.copy(alpha = 0.96f)).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        content()
    }
}

@Composable
private fun PanelText(text: String) = Text(text, color = Color.White.copy(alpha = 0.8f), modifier = Modifier.padding(vertical = 6.dp))

/** Runs action with the page text, which the bridge script's getPageText gives. */
private fun withPageText(webViewRef: MutableState<WebView?>, action: (String) -> Unit) {
    // Without a WebView the action never runs. extractJsText turns the JSON result into plain
    // text, or "" for null.
    webViewRef.value?.evaluateJavascript("getPageText()") { action(extractJsText(it)) }
}

@Composable
private fun StudyPanel(vm: HtmlReaderViewModel, state: HtmlReaderUiState, webViewRef: MutableState<WebView?>) {
    SidePanel("Estudio") {
        PanelText("Aciertos: ${state.sessionScore} de ${state.sessionTotal}")
        state.busyMessage?.let { PanelText(it) }
        state.actionError?.let { Text(it, color = Color(0xFFFCA5A5)) }
        state.summary?.let { PanelText(it) }
        val quiz = state.quizQuestion
        if (quiz != null) {
            Text(quiz.question, color = Color.White, fontWeight = FontWeight.SemiBold)
            quiz.options.forEachIndexed { i, option ->
                val color = when {
                    // If the chosen option is the correct one, this first branch wins and the
                    // option turns green. Otherwise the correct option is green and the chosen one
                    // red.
                    quiz.answered && i == quiz.correct -> Color(0xFF4ADE80)
                    quiz.answered && i == quiz.userAnswer -> Color(0xFFFCA5A5)
                    else -> Color.White
                }
                // Options stop responding once the question is answered.
                Text(option, Modifier.fillMaxWidth().clickable(enabled = !quiz.answered) { vm.answerQuiz(i) }.padding(vertical = 8.dp), color = color)
            }
            if (quiz.answered) {
                if (quiz.explanation.isNotBlank()) PanelText(quiz.explanation)
                // The next question is built from freshly read page text.
                OutlinedButton(onClick = { withPageText(webViewRef, vm::nextQuestion) }) { Text("Siguiente pregunta", color = Color.White) }
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // "Generar pregunta" appears only when no quiz is shown. Generating and summarizing
            // are disabled while busy, but the session can always be ended.
            if (quiz == null) OutlinedButton(onClick = { withPageText(webViewRef, vm::generateQuizQuestion) }, enabled = !state.isBusy) { Text("Generar pregunta", color = Color.White) }
            OutlinedButton(onClick = { withPageText(webViewRef, vm::summarizeCurrentChapter) }, enabled = !state.isBusy) { Text("Resumir capítulo", color = Color.White) }
            OutlinedButton(onClick = vm::finishStudySession) { Text("Terminar sesión", color = Color.White) }
        }
    }
}

@Composable
private fun NoteEditor(selected: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // The draft starts empty each time the editor enters composition.
    val text = remember { mutableStateOf("") }
    SidePanel("Nueva nota") {
        PanelText("“$selected”")
        OutlinedTextField(text.value, { text.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Tu nota") }, colors = panelFieldColors())
        Row {
            // Saving is disabled for blank text, and the saved text is trimmed.
            TextButton(onClick = { onSave(text.value.trim()) }, enabled = text.value.isNotBlank()) { Text("Guardar nota", color = Color.White) }
            TextButton(onClick = onDismiss) { Text("Cancelar", color = Color.White) }
        }
    }
}

@Composable
private fun panelFieldColors() = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)

@Composable
private fun DictionaryLookup(
    vm: HtmlReaderViewModel,
    dictWord: MutableState<String>,
    dictResult: MutableState<String?>,
    dictError: MutableState<String?>,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    SidePanel("Diccionario") {
        OutlinedTextField(dictWord.value, { dictWord.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Palabra") }, colors = panelFieldColors())
        dictResult.value?.let { PanelText(it) }
        dictError.value?.let { Text(it, color = Color(0xFFFCA5A5)) }
        Row {
            // The previous result and error are cleared before the lookup, so at most one of them
            // shows once it finishes.
            TextButton(onClick = {
                dictResult.value = null
                dictError.value = null
                scope.launch {
                    val definition = vm.defineWord(dictWord.value)
                    // A null definition becomes an error message that quotes the trimmed word as
                    // it stands when the lookup returns.
                    if (definition == null) dictError.value = "No se encontró la definición de \"${dictWord.value.trim()}\"."
                    else dictResult.value = definition
                }
            }) { Text("Buscar", color = Color.White) }
            TextButton(onClick = onDismiss) { Text("Cerrar", color = Color.White) }
        }
    }
}
