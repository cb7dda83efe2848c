/*
 * Drives an HTML document reader screen. It fetches a document's HTML from a local path, a cache
 * file or the network, adds a script bridge and an optional cover image, builds a table of
 * contents and publishes everything through one UI state flow. Reading preferences, notes,
 * highlights and study sessions go to injected preference and DAO objects, and notes and
 * highlights are re-queried whenever load switches the document id. Text passed in by the screen
 * can be read aloud in short chunks by the platform speech engine, defined, summarized or turned
 * into quiz questions through the API. load should run first, because notes, quizzes, summaries
 * and study sessions read the id and title it sets.
 */
package com.cydalin.app.ui.htmlreader

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.NotebookQuizDto
import com.cydalin.app.data.db.HighlightDao
import com.cydalin.app.data.db.HighlightEntity
import com.cydalin.app.data.db.NoteDao
import com.cydalin.app.data.db.NoteEntity
import com.cydalin.app.data.db.StudySessionDao
import com.cydalin.app.data.db.StudySessionEntity
import com.cydalin.app.data.local.ReaderPreferences
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request

@HiltViewModel
class HtmlReaderViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val api: ApiService,
    private val contentRepo: ContentRepository,
    private val session: SessionManager,
    private val readerPrefs: ReaderPreferences,
    private val noteDao: NoteDao,
    private val highlightDao: HighlightDao,
    private val studyDao: StudySessionDao
) : ViewModel() {

    /**
     * Reading mode and the persistent audio flags start from saved preferences. Font size and
     * family start from the state's defaults every time, because no method here writes them back.
     */
    private val _ui = MutableStateFlow(
        HtmlReaderUiState(
            readingMode = readerPrefs.readingMode,
            persistentAudioEnabled = readerPrefs.persistentAudioEnabled,
            persistentAudioPaused = readerPrefs.persistentAudioPaused
        )
    )
    val ui: StateFlow<HtmlReaderUiState> = _ui.asStateFlow()

    /**
     * Starts at 0, so notes and highlights query document 0 until load sets the real id.
     * flatMapLatest drops the previous document's query whenever the id changes.
     */
    private val _documentId = MutableStateFlow(0)

    val notes: Flow<List<NoteEntity>> = _documentId.flatMapLatest { noteDao.notesForDocument(it) }
    val highlights: Flow<List<HighlightEntity>> = _documentId.flatMapLatest { highlightDao.highlightsForDocument(it) }

    /**
     * These plain copies of the loaded id and title are read by the note, highlight, quiz, summary
     * and study-session methods, and by the cover alt text during a fetch.
     */
    private var documentId = 0
    private var documentTitle = ""

    // ── TTS ──────────────────────────────────────────────────────────────────
    private var tts: TextToSpeech? = null
    /**
     * Set only from the engine's init callback; until then speakText returns without speaking.
     */
    private var ttsReady = false

    init { initTts() }

    // ── Carga el HTML ────────────────────────────────────────────────────────
    fun load(docId: Int, docUrl: String, title: String, coverUrl: String? = null) {
        // The id and title are set before the coroutine starts. This lets the note flows switch at
        // once and gives injectCover this title during the fetch.
        documentId    = docId
        documentTitle = title
        _documentId.value = docId
        viewModelScope.launch {
            // Clearing errorMessage here means a retry shows only the loading state, not the
            // earlier failure.
            _ui.update { it.copy(isLoading = true, errorMessage = null) }
            val html = fetchHtml(docUrl, docId, coverUrl)
            if (html != null) {
                // Chapters and anchors are mapped from one list, so the same index names a chapter
                // and its anchor.
                val toc = extractTocEntries(html)
                _ui.update {
                    it.copy(
                        html = html,
                        isLoading = false,
                        chapters = toc.map { entry -> entry.title },
                        tocAnchors = toc.map { entry -> entry.anchor }
                    )
                }
            } else {
                // fetchHtml returns null for every kind of failure, so this one message covers all
                // of them.
                _ui.update { it.copy(isLoading = false, errorMessage = "No se pudo cargar el documento") }
            }
        }
    }

    /**
     * The block regex matches an opening nav whose id is toc, or an aside whose class contains the
     * toc class. Group 2 is the inner markup, matched lazily up to the first closing nav or aside
     * tag.
     */
    private fun extractTocEntries(html: String): List<TocEntry> {
        val navRegex = Regex("<(nav[^>]*id\\s*=\\s*[\"']toc[\"'][^>]*|aside[^>]*class\\s*=\\s*[\"'][^\"']*feactiva-toc[^\"']*[\"'][^>]*)>(.*?)</(nav|aside)>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        val navMatch = navRegex.find(html)
        val navEntries = navMatch?.groupValues?.get(2)?.let(::extractAnchorsFromBlock).orEmpty()
        // A table of contents found in nav#toc or an aside with the cydalin-toc class takes
        // priority. Headings are only scanned when that block yields no usable link.
        if (navEntries.isNotEmpty()) return navEntries

        // Fallback path: only h1 to h3 headings that carry an id attribute and non-blank text
        // become entries. They are de-duplicated by anchor and capped at the first 12.
        val headingRegex = Regex("<h([1-3])([^>]*)>(.*?)</h\\1>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        return headingRegex.findAll(html).mapNotNull { match ->
            val attrs = match.groupValues[2]
            // Example: <h2 class="x" id="intro">Intro <em>text</em></h2> yields TocEntry("Intro
            // text", "intro"). A heading without an id is dropped even when it has text.
            val anchor = Regex("id\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
                .find(attrs)?.groupValues?.getOrNull(1)?.trim().orEmpty()
            val title = cleanHtmlText(match.groupValues[3])
            if (anchor.isBlank() || title.isBlank()) null else TocEntry(title = title, anchor = anchor)
        }.distinctBy { it.anchor }.take(12).toList().ifEmpty { listOf(TocEntry(title = "Capítulo 1", anchor = "")) }
    }

    private fun extractAnchorsFromBlock(block: String): List<TocEntry> {
        // A leading '#' in href is dropped, so "#cap2" and "cap2" both give the anchor cap2. An
        // absolute link keeps its whole value. When anchors repeat, distinctBy keeps the first
        // title.
        val anchorRegex = Regex("<a[^>]*href\\s*=\\s*[\"']#?([^\"']+)[\"'][^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        return anchorRegex.findAll(block).mapNotNull { match ->
            val anchor = match.groupValues[1].trim()
            val title = cleanHtmlText(match.groupValues[2])
            if (anchor.isBlank() || title.isBlank()) null else TocEntry(title = title, anchor = anchor)
        }.distinctBy { it.anchor }.toList()
    }

    private fun cleanHtmlText(raw: String): String {
        // Tags are stripped before entities are decoded, so escaped markup such as &lt;b&gt;
        // survives as literal "<b>" text. Example: "<b>A&amp;B</b>&nbsp;x" becomes " A&B  x" and
        // then collapses to "A&B x".
        return raw.replace(Regex("<[^>]+>"), " ")
            .replace("&nbsp;", " ")
            .replace("&#160;", " ")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    private suspend fun fetchHtml(url: String, docId: Int, coverUrl: String? = null): String? = withContext(Dispatchers.IO) {
        // The url is tried first as a file path. A file that exists but is empty falls through to
        // the cache and the network.
        val localFile = File(url)
        if (localFile.exists() && localFile.length() > 0L) {
            return@withContext localFile.readText(Charsets.UTF_8)
        }

        // The key combines the document id with the cover URL's hash, using "nocover" when there
        // is none, so a different cover gets its own file. The title is not part of the key, so a
        // cached file keeps the alt text of the fetch that wrote it.
        val coverKey = (coverUrl ?: "nocover").hashCode()
        val cacheFileName = "cydalin_html_${docId}_${coverKey}.html"
        val cacheFile = File(context.cacheDir, cacheFileName)
        // Cached files were written after enrichment, so they already hold the bridge and the
        // cover and are returned as they are.
        if (cacheFile.exists() && cacheFile.length() > 0L) {
            return@withContext cacheFile.readText(Charsets.UTF_8)
        }

        try {
            val req = Request.Builder()
                .url(url)
                .header("Authorization", session.bearer())
                .build()
            okHttpClient.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                val body = resp.body ?: return@withContext null
                val enriched = injectCover(body.string(), coverUrl, documentTitle)
                // Only successful, enriched pages are written, so the cache never holds an error
                // response.
                cacheFile.writeText(enriched, Charsets.UTF_8)
                enriched
            }
        } catch (e: Exception) {
            // Any exception, whether from the request, from reading the body or from writing the
            // cache, ends in null and the generic load error.
            null
        }
    }

    // Escapa valores insertados en atributos HTML
    private fun escapeHtmlAttr(value: String): String =
        value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")

    private fun injectCover(html: String, coverUrl: String?, title: String): String {
        // The bridge is added before the cover checks, so pages without a cover still get the
        // script.
        val withBridge = ensureReaderBridge(html)
        if (coverUrl.isNullOrBlank()) return withBridge
        // The marker attribute stops a page that already has the figure from getting a second one.
        if (withBridge.contains("data-cydalin-cover=\"true\"")) return withBridge

        val coverBlock = """
            <figure data-cydalin-cover="true" style="margin:0 0 24px;text-align:center;">
              <img src="${escapeHtmlAttr(coverUrl)}" alt="${escapeHtmlAttr(title)}" style="width:100%;max-width:320px;display:block;margin:0 auto 12px;border-radius:18px;box-shadow:0 12px 28px rgba(0,0,0,.18);" />
            </figure>
        """.trimIndent()

        // The cover is inserted only when this exact tag appears, with lowercase letters and
        // double quotes. Otherwise the page gets no cover. replace inserts the figure after every
        // occurrence.
        return if (withBridge.contains("<article id=\"cydalin-content\">")) {
            withBridge.replace("<article id=\"cydalin-content\">", "<article id=\"cydalin-content\">\n$coverBlock\n")
        } else {
            withBridge
        }
    }

    private fun ensureReaderBridge(html: String): String {
        // Pages that already carry the marker are returned unchanged, so the script is never added
        // twice.
        if (html.contains("data-cydalin-reader-bridge=\"true\"")) return html

        // Each window function is defined only if the page lacks one, so the page's own versions
        // win. The script works over h1 to h4, p and li elements inside the content root or the
        // body. It highlights the visible block whose middle is nearest the viewport centre.
        // getGuidedChunks returns that block and up to three following ones joined by " || "; with
        // 12 blocks and an anchor at index 10, it returns blocks 10 and 11. Scroll and resize
        // updates are held to one per animation frame by the pending flag. scrollToHeading waits
        // 350 ms for the smooth scroll before highlighting.
        val bridgeScript = """
            <script data-cydalin-reader-bridge="true">
              (function() {
                function rootContent() { return document.getElementById('cydalin-content') || document.body; }
                function textNodes() { return Array.from(rootContent().querySelectorAll('h1,h2,h3,h4,p,li')); }
                function visibleNodes() {
                  var vh = window.innerHeight || document.documentElement.clientHeight;
                  return textNodes().map(function(node, index) {
                    var r = node.getBoundingClientRect();
                    return { node: node, index: index, top: r.top, bottom: r.bottom, mid: (r.top + r.bottom) / 2, text: (node.innerText || '').trim() };
                  }).filter(function(it){ return it.text && it.bottom > 0 && it.top < vh; });
                }
                function centeredVisible() {
                  var list = visibleNodes();
                  if (!list.length) return null;
                  var center = (window.innerHeight || document.documentElement.clientHeight) / 2;
                  list.sort(function(a,b){ return Math.abs(a.mid - center) - Math.abs(b.mid - center); });
                  return list[0];
                }
                window.getPageText = window.getPageText || function() {
                  return (rootContent().innerText || '').trim();
                };
                window.getVisibleText = window.getVisibleText || function() {
                  var list = visibleNodes().map(function(it){ return it.text; });
                  return list.join(' ');
                };
                window.getGuidedChunks = window.getGuidedChunks || function() {
                  var nodes = textNodes();
                  if (!nodes.length) return '';
                  var anchor = centeredVisible();
                  var anchorIndex = anchor ? anchor.index : 0;
                  var chunks = nodes.slice(anchorIndex, Math.min(anchorIndex + 4, nodes.length))
                    .map(function(node){ return (node.innerText || '').trim(); })
                    .filter(Boolean);
                  return chunks.join(' || ');
                };
                window.clearGuidedHighlight = window.clearGuidedHighlight || function() {
                  document.querySelectorAll('.cydalin-reading-current').forEach(function(el){
                    el.classList.remove('cydalin-reading-current');
                    el.classList.remove('cydalin-reading-current-inline');
                    el.style.removeProperty('background');
                    el.style.removeProperty('border-left');
                    el.style.removeProperty('padding-left');
                  });
                };
                window.highlightGuidedBlock = window.highlightGuidedBlock || function() {
                  window.clearGuidedHighlight();
                  var anchor = centeredVisible();
                  if (!anchor || !anchor.node) return;
                  anchor.node.classList.add('cydalin-reading-current');
                  anchor.node.classList.add('cydalin-reading-current-inline');
                };
                window.scrollToHeading = window.scrollToHeading || function(id) {
                  var el = document.getElementById(id);
                  if (el) {
                    el.scrollIntoView({ behavior: 'smooth', block: 'start' });
                    setTimeout(window.highlightGuidedBlock, 350);
                  }
                };
                var pending = false;
                function track() {
                  if (pending) return;
                  pending = true;
                  requestAnimationFrame(function() {
                    pending = false;
                    window.highlightGuidedBlock();
                  });
                }
                window.addEventListener('scroll', track, { passive: true });
                window.addEventListener('resize', track, { passive: true });
                document.addEventListener('DOMContentLoaded', function() { window.highlightGuidedBlock(); });
              })();
            </script>
        """.trimIndent()

        // Both the check and the replace ignore case, and every </body> occurrence receives the
        // script. HTML without a body tag gets the script appended at the end.
        return if (html.contains("</body>", ignoreCase = true)) {
            html.replace("</body>", "$bridgeScript\n</body>", ignoreCase = true)
        } else {
            html + "\n" + bridgeScript
        }
    }

    // ── Preferencias de lectura ──────────────────────────────────────────────
    fun setReadingMode(mode: ReadingMode) {
        _ui.update { it.copy(readingMode = mode) }
        // Of the display settings, only reading mode is persisted here.
        readerPrefs.readingMode = mode
    }
    /**
     * Values are clamped: 40 becomes 32 and 8 becomes 12.
     */
    fun setFontSize(px: Int) = _ui.update { it.copy(fontSize = px.coerceIn(12, 32)) }
    fun setFontFamily(f: String) = _ui.update { it.copy(fontFamily = f) }
    fun setPersistentAudioState(enabled: Boolean, paused: Boolean) {
        readerPrefs.persistentAudioEnabled = enabled
        readerPrefs.persistentAudioPaused = paused
        _ui.update {
            it.copy(
                persistentAudioEnabled = enabled,
                persistentAudioPaused = paused
            )
        }
    }
    fun selectChapter(index: Int) {
        val max = (_ui.value.chapters.size - 1).coerceAtLeast(0)
        // With no chapters, max is 0, so every index becomes 0. With 5 chapters, 9 becomes 4 and
        // -1 becomes 0. Any summary shown for the old chapter is dropped.
        _ui.update { it.copy(selectedChapterIndex = index.coerceIn(0, max), summary = null) }
    }

    // ── Notas ────────────────────────────────────────────────────────────────
    fun addNote(selectedText: String, noteText: String, paraIndex: Int = -1) {
        viewModelScope.launch {
            // A random UUID gives each note its own id. The default paraIndex of -1 is stored as
            // given when the caller passes no paragraph.
            noteDao.insert(NoteEntity(
                id = UUID.randomUUID().toString(),
                documentId = documentId, documentTitle = documentTitle,
                paraIndex = paraIndex, selectedText = selectedText, noteText = noteText
            ))
        }
    }

    fun deleteNote(id: String) {
        viewModelScope.launch { noteDao.deleteById(id) }
    }

    fun addHighlight(selectedText: String, paraIndex: Int, color: String = "#FFD700") {
        viewModelScope.launch {
            highlightDao.insert(HighlightEntity(
                id = UUID.randomUUID().toString(),
                documentId = documentId, paraIndex = paraIndex,
                selectedText = selectedText, color = color
            ))
        }
    }

    // ── TTS ──────────────────────────────────────────────────────────────────
    private fun initTts() {
        // The settings are applied only when the engine reports SUCCESS. Otherwise ttsReady stays
        // false and speakText never speaks. The speech rate is read from preferences once, here.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                ttsReady = true
                tts?.language = Locale("es", "ES")
                tts?.setSpeechRate(readerPrefs.ttsSpeed)
                tts?.setPitch(1.0f)
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(id: String) { _ui.update { it.copy(isSpeaking = true) } }
                    override fun onDone(id: String) {
                        // Each finished chunk asks for the next one, which chains the queue
                        // through the engine's callbacks.
                        speakNextChunk()
                    }
                    override fun onError(id: String) {
                        // An error also moves on, so a failed chunk is skipped instead of ending
                        // playback.
                        speakNextChunk()
                    }
                })
            }
        }
    }

    // Concurrent: speakText and stopTts run on the main thread while onDone polls on the engine's.
    private val ttsQueue = ConcurrentLinkedDeque<String>()

    fun speakText(text: String) {
        if (!ttsReady || text.isBlank()) return
        val chunks = splitSpeech(text)
        if (chunks.isEmpty()) return
        // New text replaces whatever is still queued from an earlier call.
        ttsQueue.clear()
        ttsQueue.addAll(chunks)
        speakNextChunk()
    }

    fun stopTts() {
        ttsQueue.clear()
        tts?.stop()
        _ui.update { it.copy(isSpeaking = false) }
    }

    private fun speakNextChunk() {
        val next = ttsQueue.pollFirst()
        // An empty queue means reading has ended, so isSpeaking is turned off.
        if (next == null) {
            _ui.update { it.copy(isSpeaking = false) }
            return
        }
        // QUEUE_FLUSH does not cut speech short here, because the next chunk is requested only
        // after the previous one's onDone or onError.
        tts?.speak(next, TextToSpeech.QUEUE_FLUSH, null, "CYDALIN_TTS")
    }

    /**
     * Whitespace is collapsed first, then the text is split after '.', '!' or '?' followed by
     * spaces. Pieces longer than 220 characters are cut hard, so a 500-character sentence becomes
     * 220, 220 and 60, possibly in the middle of a word.
     */
    private fun splitSpeech(text: String): List<String> {
        return text
            .replace(Regex("\\s+"), " ")
            .split(Regex("(?<=[.!?])\\s+|\\n{2,}"))
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .flatMap { sentence ->
                if (sentence.length <= 220) listOf(sentence) else sentence.chunked(220)
            }
    }

    /**
     * Returns null for a blank word, a failed or unsuccessful reply, a missing definition, or any
     * exception.
     */
    suspend fun defineWord(word: String): String? {
        val clean = word.trim()
        if (clean.isBlank()) return null
        return try {
            val response = api.defineWord(session.bearer(), mapOf("word" to clean))
            val body = response.body()
            if (response.isSuccessful && body?.success == true) body.data?.definition?.trim() else null
        } catch (_: Exception) {
            null
        }
    }

    // ── AI / Estudio ─────────────────────────────────────────────────────────
    fun toggleStudy() = _ui.update { it.copy(showStudy = !it.showStudy, quizQuestion = null) }
    fun toggleNotes() = _ui.update { it.copy(showNotes = !it.showNotes) }
    fun toggleToc()   = _ui.update { it.copy(showToc = !it.showToc) }

    fun generateQuizQuestion(pageText: String) {
        viewModelScope.launch {
            // The selected chapter title is used when the index is in range; otherwise the
            // document title is used, for example when the chapter list is empty.
            val chapter = _ui.value.chapters.getOrNull(_ui.value.selectedChapterIndex) ?: documentTitle
            _ui.update { it.copy(isBusy = true, busyMessage = "Generando quiz...", actionError = null) }
            val q = try {
                // The page text is cut to its first 3000 characters before it is sent.
                val response = api.generateNotebookQuiz(
                    session.bearer(),
                    mapOf("title" to documentTitle, "chapter" to chapter, "text" to pageText.take(3000))
                )
                if (response.isSuccessful && response.body()?.success == true) {
                    // toQuizState can still reject a successful reply, which also yields null.
                    response.body()?.data?.toQuizState()
                } else {
                    null
                }
            } catch (_: Exception) {
                null
            }
            // A null question sets actionError, so every failure path reaches the same message.
            _ui.update {
                it.copy(
                    quizQuestion = q,
                    isBusy = false,
                    busyMessage = null,
                    actionError = if (q == null) "No se pudo generar el quiz." else null
                )
            }
        }
    }

    fun summarizeCurrentChapter(pageText: String) {
        viewModelScope.launch {
            val chapter = _ui.value.chapters.getOrNull(_ui.value.selectedChapterIndex) ?: documentTitle
            _ui.update { it.copy(isBusy = true, busyMessage = "Generando resumen...", actionError = null) }
            val summary = try {
                // The summary request sends at most 4000 characters of page text.
                val r = api.summarizeNotebook(session.bearer(), mapOf("title" to documentTitle, "chapter" to chapter, "text" to pageText.take(4000)))
                when {
                    !r.isSuccessful -> null
                    // When the server reports success false, its message is shown as the summary,
                    // and actionError is set only if that message is blank or missing.
                    r.body()?.success == true -> r.body()?.data?.summary?.trim()
                    else -> r.body()?.message?.trim()
                }
            } catch (_: Exception) {
                null
            }
            _ui.update {
                it.copy(
                    summary = summary,
                    isBusy = false,
                    busyMessage = null,
                    actionError = if (summary.isNullOrBlank()) "No se pudo generar el resumen." else null
                )
            }
        }
    }

    fun answerQuiz(index: Int) {
        val q = _ui.value.quizQuestion ?: return
        // index is compared with the question's correct option index, which toQuizState checked
        // against the options list.
        val correct = index == q.correct
        _ui.update { it.copy(
            quizQuestion = q.copy(answered = true, userAnswer = index),
            sessionScore = it.sessionScore + if (correct) 1 else 0,
            sessionTotal = it.sessionTotal + 1
        )}
    }

    fun nextQuestion(pageText: String) {
        // The old question is cleared first, so it disappears while the next one is being
        // generated.
        _ui.update { it.copy(quizQuestion = null) }
        generateQuizQuestion(pageText)
    }

    fun finishStudySession() {
        val s = _ui.value
        // With no answered questions, nothing is stored and the state is left as it is, which also
        // avoids dividing by zero.
        if (s.sessionTotal == 0) return
        // Integer division rounds down: 7 correct out of 9 gives 700 / 9 = 77.
        val score = (s.sessionScore * 100) / s.sessionTotal
        // The insert runs asynchronously. The UI reset below happens at once, without waiting for
        // it.
        viewModelScope.launch {
            studyDao.insert(StudySessionEntity(
                documentId = documentId, documentTitle = documentTitle,
                score = s.sessionScore, totalQuestions = s.sessionTotal
            ))
        }
        // The percentage appears to the user only through the summary field; the stored entity
        // keeps the raw counts.
        _ui.update { it.copy(
            showStudy = false, quizQuestion = null, sessionScore = 0, sessionTotal = 0,
            summary = "Calificación final: $score%"
        )}
    }

    /**
     * Example: with 4 options, a correct value of 4 fails the indices check and the DTO maps to
     * null. A null explanation becomes an empty string.
     */
    private fun NotebookQuizDto.toQuizState(): QuizState? =
        if (question.isBlank() || options.isEmpty() || correct !in options.indices) null
        else QuizState(question = question, options = options, correct = correct, explanation = explanation.orEmpty())

    override fun onCleared() {
        super.onCleared()
        // stop ends any current speech before shutdown releases the engine.
        tts?.stop(); tts?.shutdown()
    }
}
