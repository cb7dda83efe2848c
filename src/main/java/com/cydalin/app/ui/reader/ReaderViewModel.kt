package com.cydalin.app.ui.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.GeminiService
import com.cydalin.app.data.local.Bookmark
import com.cydalin.app.data.local.Note
import com.cydalin.app.data.local.NotesManager
import com.cydalin.app.data.local.ReaderPreferences
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.data.local.ScrollMode
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Visor PDF: descarga el PDF (con caché local) y lo renderiza con
 * PdfRenderer de Android.
 *
 * Funcionalidades:
 *  - Notas, marcadores y progreso persistidos.
 *  - TTS (Text-To-Speech) con velocidad configurable.
 *  - Modos de lectura y de desplazamiento.
 *  - Diccionario y traductor.
 *  - Zoom (escala de página).
 */
@HiltViewModel
class ReaderViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val api: ApiService,
    private val contentRepo: ContentRepository,
    private val session: SessionManager,
    private val readerPrefs: ReaderPreferences,
    private val notesManager: NotesManager,
    private val geminiService: GeminiService
) : ViewModel() {

    private val _state = MutableStateFlow<ReaderState>(ReaderState.Loading)
    val state: StateFlow<ReaderState> = _state.asStateFlow()

    private val _pages = MutableStateFlow<Map<Int, Bitmap>>(emptyMap())
    val pages: StateFlow<Map<Int, Bitmap>> = _pages.asStateFlow()

    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    // ── Modos de lectura ─────────────────────────────────────────────────────
    private val _readingMode = MutableStateFlow(readerPrefs.readingMode)
    val readingMode: StateFlow<ReadingMode> = _readingMode.asStateFlow()

    private val _scrollMode = MutableStateFlow(readerPrefs.scrollMode)
    val scrollMode: StateFlow<ScrollMode> = _scrollMode.asStateFlow()

    private val _ttsSpeed = MutableStateFlow(readerPrefs.ttsSpeed)
    val ttsSpeed: StateFlow<Float> = _ttsSpeed.asStateFlow()

    // ── Zoom (scale factor entre 0.8f y 2.0f) ────────────────────────────────
    private val _pageScale = MutableStateFlow(1.0f)
    val pageScale: StateFlow<Float> = _pageScale.asStateFlow()

    // ── Notas ────────────────────────────────────────────────────────────────
    private val _notes = MutableStateFlow<List<Note>>(emptyList())
    val notes: StateFlow<List<Note>> = _notes.asStateFlow()

    // ── Marcadores ───────────────────────────────────────────────────────────
    private val _bookmarks = MutableStateFlow<List<Bookmark>>(emptyList())
    val bookmarks: StateFlow<List<Bookmark>> = _bookmarks.asStateFlow()
    private val _isCurrentPageBookmarked = MutableStateFlow(false)
    val isCurrentPageBookmarked: StateFlow<Boolean> = _isCurrentPageBookmarked.asStateFlow()

    // ── TTS ──────────────────────────────────────────────────────────────────
    private var tts: TextToSpeech? = null
    private var ttsReady = false
    private val _ttsPlaying = MutableStateFlow(false)
    val ttsPlaying: StateFlow<Boolean> = _ttsPlaying.asStateFlow()

    /** Documento abierto actualmente. */
    private var documentId: Int = 0

    // PFD se cierra tras el renderer; lo mantenemos para cerrarlo en onCleared.
    private var fd: ParcelFileDescriptor? = null
    private var renderer: PdfRenderer? = null

    init {
        initTts()
    }

    /**
     * @param docId identificador numérico del documento (para persistir progreso).
     * @param docUrl URL del PDF.
     * @param initialPage página por la que abrir.
     */
    fun load(docId: Int, docUrl: String, initialPage: Int) {
        documentId = docId
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.value = ReaderState.Loading
                val file = getOrDownload(docUrl, docId)
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                // The descriptor is kept in a field so onCleared can close it after the renderer.
                renderer = PdfRenderer(fd!!)
                val count = renderer!!.pageCount
                // An empty PDF gives count 0, so the range 0..-1 makes coerceIn throw; the catch
                // below turns that into the Error state.
                val start = initialPage.coerceIn(0, count - 1)
                _currentPage.value = start
                _isCurrentPageBookmarked.value = notesManager.isBookmarked(docId, start)
                _state.value = ReaderState.Ready(count, start)

                // Pre-renderiza página inicial, siguiente y anterior.
                renderPage(start, widthPx = 1080)
                // Neighbours are only rendered when they exist, so the first and last pages are
                // handled without going out of range.
                if (start + 1 < count) renderPage(start + 1, widthPx = 1080)
                if (start > 0) renderPage(start - 1, widthPx = 1080)
            } catch (e: Exception) {
                _state.value = ReaderState.Error("No se pudo cargar el documento: ${e.message}")
            }
        }
        // Cargar notas y marcadores
        loadNotesAndBookmarks(docId)
    }

    private fun loadNotesAndBookmarks(docId: Int) {
        _notes.value = notesManager.getNotes(docId)
        _bookmarks.value = notesManager.getBookmarks(docId)
        // Uses whatever page is current at call time; load runs this before the coroutine sets the
        // start page, so the coroutine checks the start page again once it is known.
        _isCurrentPageBookmarked.value = notesManager.isBookmarked(docId, _currentPage.value)
    }

    /** El visor reporta que el usuario cambió de página. Persiste el progreso. */
    fun onPageChanged(index: Int, pageCount: Int, screenWidthPx: Int) {
        _currentPage.value = index
        // The bookmark flag is refreshed here because it belongs to a single page and would go
        // stale when the page changes.
        _isCurrentPageBookmarked.value = notesManager.isBookmarked(documentId, index)
        // Renderiza la página visible y sus vecinas.
        viewModelScope.launch(Dispatchers.IO) {
            renderPage(index, screenWidthPx)
            if (index + 1 < pageCount) renderPage(index + 1, screenWidthPx)
            if (index > 0) renderPage(index - 1, screenWidthPx)
        }
        viewModelScope.launch {
            // Progress is saved on every page change, not just when the reader closes, so the last
            // page viewed is kept.
            contentRepo.saveProgress(documentId, index)
        }
    }

    fun ensurePageRendered(index: Int, screenWidthPx: Int) {
        viewModelScope.launch(Dispatchers.IO) { renderPage(index, screenWidthPx) }
    }

    // ── Control de modos ─────────────────────────────────────────────────────

    fun setReadingMode(mode: ReadingMode) {
        _readingMode.value = mode
        readerPrefs.readingMode = mode
    }

    fun setScrollMode(mode: ScrollMode) {
        _scrollMode.value = mode
        readerPrefs.scrollMode = mode
    }

    fun setTtsSpeed(speed: Float) {
        _ttsSpeed.value = speed
        readerPrefs.ttsSpeed = speed
        tts?.setSpeechRate(speed)
    }

    fun setPageScale(scale: Float) {
        // Clamps to the zoom range stated above: 3.0 becomes 2.0 and 0.5 becomes 0.8.
        _pageScale.value = scale.coerceIn(0.8f, 2.0f)
    }

    // ── Notas ────────────────────────────────────────────────────────────────

    fun addNote(text: String) {
        val note = Note(documentId = documentId, page = _currentPage.value, text = text)
        notesManager.addNote(note)
        _notes.value = notesManager.getNotes(documentId)
    }

    fun deleteNote(noteId: String) {
        notesManager.deleteNote(documentId, noteId)
        _notes.value = notesManager.getNotes(documentId)
    }

    // ── Marcadores ───────────────────────────────────────────────────────────

    fun toggleBookmark() {
        val added = notesManager.toggleBookmark(documentId, _currentPage.value)
        // toggleBookmark's return value tells whether the page is now bookmarked, so the flag
        // follows it without a second lookup.
        _isCurrentPageBookmarked.value = added
        _bookmarks.value = notesManager.getBookmarks(documentId)
    }

    // ── TTS (Text-to-Speech) ─────────────────────────────────────────────────

    private fun initTts() {
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Set only after a successful init; until then speakText does nothing.
                ttsReady = true
                tts?.setLanguage(Locale("es", "ES"))
                // Applies the saved speed once the engine is ready, since setTtsSpeed may have
                // been called before tts existed.
                tts?.setSpeechRate(_ttsSpeed.value)
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        _ttsPlaying.value = true
                    }
                    override fun onDone(utteranceId: String?) {
                        _ttsPlaying.value = false
                    }
                    override fun onError(utteranceId: String?) {
                        _ttsPlaying.value = false
                    }
                })
            }
        }
    }

    /** Lee en voz alta un texto (p.ej. texto visible de la página). */
    fun speakText(text: String) {
        if (ttsReady && text.isNotBlank()) {
            // QUEUE_FLUSH drops any speech in progress, so a new request replaces the old one
            // rather than queuing after it.
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "CydaLin_TTS")
            // Marked playing right away rather than waiting for onStart, so the UI responds
            // immediately.
            _ttsPlaying.value = true
        }
    }

    fun stopTts() {
        tts?.stop()
        _ttsPlaying.value = false
    }

    // ── Diccionario ──────────────────────────────────────────────────────────

    /** Busca la definición de una palabra via el backend. */
    suspend fun defineWord(word: String): String? {
        val cleanWord = word.trim()
        if (cleanWord.isBlank()) return null
        return try {
            val resp = api.defineWord(session.bearer(), mapOf("word" to cleanWord))
            if (!resp.isSuccessful) return null
            // Returns null for a non-success response, an empty body or any exception, so callers
            // only have to handle one failure value.
            resp.body()?.data?.definition?.trim()
        } catch (e: Exception) {
            null
        }
    }

    // ── Traductor ────────────────────────────────────────────────────────────

    /** Traduce texto a otro idioma (via Gemini). */
    suspend fun translateText(text: String, lang: String): String? {
        return geminiService.translate(text, lang)
    }

    // ── Internos ─────────────────────────────────────────────────────────────

    // Synchronized: page changes and ensurePageRendered call this from several IO threads at once,
    // and the renderer opens one page at a time.
    @Synchronized
    private fun renderPage(index: Int, widthPx: Int) {
        // Pages already in the map are never redrawn, so a later call with a different width keeps
        // the first bitmap.
        if (_pages.value.containsKey(index)) return
        // Before load has opened the renderer, or after onCleared, there is nothing to draw and
        // the call does nothing.
        val r = renderer ?: return
        try {
            val page = r.openPage(index)
            // Widths under 100 px are raised to 100 so a zero or bad width from the view still
            // gives a usable bitmap.
            val targetWidth = widthPx.coerceAtLeast(100)
            // Keeps the page's aspect ratio: a 612x792 page at 1080 px wide gives 1397 px high.
            // The floor of 1 avoids a zero-height bitmap.
            val targetHeight = (targetWidth.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
            val bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888).apply {
                // PDF pages may have transparent backgrounds; filling with white first keeps them
                // from showing up black or see-through.
                eraseColor(android.graphics.Color.WHITE)
            }
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // the next openPage call.
            page.close()
            // Builds a new map rather than mutating, so StateFlow sees a different value and emits
            // it. Only pages near the current one are kept, so memory stays bounded over a long
            // document; a dropped page is rendered again when it comes back into view.
            _pages.value = _pages.value.filterKeys { abs(it - _currentPage.value) <= 2 } + (index to bmp)
        } catch (_: Exception) {
            // El renderer puede ser cerrado si onCleared se disparó; ignoramos.
        }
    }

    /**
     * Descarga el PDF a la caché si no existe. Usa OkHttpClient.execute (síncrono),
     * por lo que se invoca desde Dispatchers.IO.
     */
    private fun getOrDownload(url: String, docId: Int): File {
        val cacheFile = File(context.cacheDir, "cydalin_doc_$docId.pdf")
        // A non-empty cached file is reused without contacting the server; a zero-length file is
        // treated as missing and downloaded again.
        if (cacheFile.exists() && cacheFile.length() > 0) return cacheFile

        val token = session.bearer()
        val req = Request.Builder().url(url).header("Authorization", token).build()
        okHttpClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("Descarga fallida: ${resp.code}")
            // The cache file is created before the body is checked; a missing body or a copy cut
            // short by the network deletes it, so the next load downloads the document again.
            runCatching {
                FileOutputStream(cacheFile).use { out ->
                    resp.body?.byteStream()?.copyTo(out)
                        ?: throw IOException("Respuesta vacía")
                }
            }.onFailure { cacheFile.delete() }.getOrThrow()
        }
        return cacheFile
    }

    override fun onCleared() {
        super.onCleared()
        tts?.stop()
        tts?.shutdown()
        // The renderer is closed before the descriptor it reads from; each close is wrapped so a
        // failure in one does not skip the rest.
        try { renderer?.close() } catch (_: Exception) {}
        try { fd?.close() } catch (_: Exception) {}
        // Bitmaps are recycled last, after the renderer is closed, so no render is left drawing
        // into them.
        _pages.value.values.forEach { it.recycle() }
    }
}
