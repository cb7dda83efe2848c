/*
 * Shows a paged document reader. The view model's flows supply the load state, the rendered page
 * bitmaps, the current page and the reader settings, and the screen draws pages either in a
 * horizontal pager or a vertical list. Each page item asks the view model to render its bitmap
 * when the bitmap is missing, and each scroll position change is reported back as the current
 * page. Top and bottom overlay bars fade in and out on any tap. Settings, notes, dictionary and
 * narration dialogs are driven by local boolean flags, and they call back into the same view
 * model.
 */
package com.cydalin.app.ui.reader

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import com.cydalin.app.data.local.ReadingMode
import com.cydalin.app.data.local.ScrollMode
import com.cydalin.app.ui.reader.components.DictionaryPanel
import com.cydalin.app.ui.reader.components.NotesPanel
import com.cydalin.app.ui.reader.components.ReaderSettingsPanel
import com.cydalin.app.ui.theme.indigo600
import com.cydalin.app.ui.theme.slate900

// ── Color matrices ────────────────────────────────────────────────────────────

private val darkColorFilter = ColorFilter.colorMatrix(
    ColorMatrix(floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f,
    ))
)

/**
 * Each output channel is a weighted sum of the input red, green and blue, and alpha passes through
 * unchanged. For example, a white pixel (255,255,255) gives red 1.351×255 and green 1.203×255,
 * both clamped to 255, and blue 0.937×255 ≈ 239, so white paper turns a warm cream.
 */
private val sepiaColorFilter = ColorFilter.colorMatrix(
    ColorMatrix(floatArrayOf(
        0.393f, 0.769f, 0.189f, 0f, 0f,
        0.349f, 0.686f, 0.168f, 0f, 0f,
        0.272f, 0.534f, 0.131f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f,
    ))
)

// ── Root ──────────────────────────────────────────────────────────────────────

@Composable
fun ReaderScreen(
    documentId: Int,
    documentUrl: String,
    title: String,
    onBack: () -> Unit,
    vm: ReaderViewModel = hiltViewModel(),
) {
    // Each flow is collected as Compose state, so any emission from the view model recomposes only
    // the readers of that value. The state flow decides which of the three content branches is
    // shown.
    val state by vm.state.collectAsState()
    val pages by vm.pages.collectAsState()
    val currentPage by vm.currentPage.collectAsState()
    val readingMode by vm.readingMode.collectAsState()
    val scrollMode by vm.scrollMode.collectAsState()
    val ttsSpeed by vm.ttsSpeed.collectAsState()
    val pageScale by vm.pageScale.collectAsState()
    val ttsPlaying by vm.ttsPlaying.collectAsState()
    val notes by vm.notes.collectAsState()
    // This reflects whether the page the view model treats as current is bookmarked, so it changes
    // as the user scrolls as well as when the bookmark is toggled.
    val isBookmarked by vm.isCurrentPageBookmarked.collectAsState()

    // This holds the measured pixel width of the root box, with 1080 used until the first
    // onSizeChanged callback. It is passed to every render request and page-change report, so the
    // first requests may use 1080 rather than the real width.
    var screenWidth by remember { mutableIntStateOf(1080) }
    var barsVisible by remember { mutableStateOf(true) }
    // These dialog flags and the narration text use remember rather than rememberSaveable, so they
    // reset if the activity is recreated.
    var showSettings by remember { mutableStateOf(false) }
    var showNotes by remember { mutableStateOf(false) }
    var showDictionary by remember { mutableStateOf(false) }
    var showTtsInput by remember { mutableStateOf(false) }
    var ttsInputText by remember { mutableStateOf("") }

    // This background fills the area around and behind each page image, and it is chosen to match
    // the colour filter applied to the pages below.
    val bgColor = when (readingMode) {
        ReadingMode.DARK -> Color(0xFF1A1A1A)
        ReadingMode.SEPIA -> Color(0xFFF4E4C1)
        ReadingMode.LIGHT -> Color(0xFFF5F5F5)
    }
    // A null filter draws page bitmaps unchanged. The dark matrix computes 255 minus each colour
    // channel and keeps alpha, so a white page (255) becomes black (0) and black text becomes
    // white.
    val colorFilter: ColorFilter? = when (readingMode) {
        ReadingMode.DARK -> darkColorFilter
        ReadingMode.SEPIA -> sepiaColorFilter
        ReadingMode.LIGHT -> null
    }

    // The effect restarts only when the document id or URL changes, not when the state changes.
    // The initial page is read once at launch: it comes from the state if that is already Ready,
    // otherwise it falls back to page 0.
    LaunchedEffect(documentId, documentUrl) {
        val initialPage = (state as? ReaderState.Ready)?.initialPage ?: 0
        vm.load(documentId, documentUrl, initialPage)
    }

    // The tap detector is keyed on Unit, so it is installed once. Every detected tap flips the
    // visibility of both bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
            .onSizeChanged { screenWidth = it.width }
            .pointerInput(Unit) { detectTapGestures { barsVisible = !barsVisible } },
    ) {
        // Only the Ready branch builds page content and bars. Loading and Error replace the whole
        // body, so the bars cannot be reached until a document is ready.
        when (val s = state) {
            is ReaderState.Loading -> LoadingContent()
            is ReaderState.Error -> ErrorContent(s.message, onBack)
            is ReaderState.Ready -> {
                // Both layouts take the same inputs and build each page with PageItem. Switching
                // the mode swaps the composable, so the new one starts from s.initialPage and not
                // from the page last viewed.
                if (scrollMode == ScrollMode.HORIZONTAL) {
                    HorizontalContent(s, pages, currentPage, colorFilter, screenWidth, pageScale, vm)
                } else {
                    VerticalContent(s, pages, currentPage, colorFilter, screenWidth, pageScale, vm)
                }

                // The bars are declared after the page content inside the same Box, so they draw
                // on top of the pages instead of pushing them aside.
                AnimatedVisibility(
                    visible = barsVisible,
                    modifier = Modifier.align(Alignment.TopCenter),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    TopBar(
                        title = title,
                        isBookmarked = isBookmarked,
                        notesCount = notes.size,
                        onBack = onBack,
                        onBookmark = { vm.toggleBookmark() },
                        onNotes = { showNotes = true },
                        onSettings = { showSettings = true },
                    )
                }

                AnimatedVisibility(
                    visible = barsVisible,
                    modifier = Modifier.align(Alignment.BottomCenter),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    // The toggle never starts narration directly. While audio is playing it stops
                    // it, and otherwise it opens the text input dialog, which is the only place
                    // speakText is called.
                    BottomBar(
                        currentPage = currentPage,
                        pageCount = s.pageCount,
                        ttsPlaying = ttsPlaying,
                        onTtsToggle = {
                            if (ttsPlaying) vm.stopTts() else showTtsInput = true
                        },
                        onDictionary = { showDictionary = true },
                    )
                }
            }
        }
    }

    // These overlays are composed outside the Box and apart from the state branches, so an open
    // panel stays open whatever the loading state is. Each one closes itself by clearing its own
    // flag.
    if (showSettings) {
        ReaderSettingsPanel(
            readingMode = readingMode,
            scrollMode = scrollMode,
            ttsSpeed = ttsSpeed,
            pageScale = pageScale,
            onReadingModeChange = { vm.setReadingMode(it) },
            onScrollModeChange = { vm.setScrollMode(it) },
            onTtsSpeedChange = { vm.setTtsSpeed(it) },
            onPageScaleChange = { vm.setPageScale(it) },
            onDismiss = { showSettings = false },
        )
    }

    if (showNotes) {
        NotesPanel(
            notes = notes,
            currentPage = currentPage,
            onAddNote = { vm.addNote(it) },
            onDeleteNote = { vm.deleteNote(it) },
            onPageSelected = {},
            onDismiss = { showNotes = false },
        )
    }

    // The dictionary panel gets only a lookup callback; any result display is handled through
    // vm.defineWord and the panel itself.
    if (showDictionary) {
        DictionaryPanel(
            onLookup = { vm.defineWord(it) },
            onDismiss = { showDictionary = false },
        )
    }

    // usePlatformDefaultWidth = false lets the dialog width follow its content instead of the
    // platform's default dialog width.
    if (showTtsInput) {
        AlertDialog(
            onDismissRequest = { showTtsInput = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
            title = { Text("Narración", color = Color.White) },
            text = {
                Column {
                    Text(
                        "Pega o escribe el texto que deseas escuchar:",
                        fontSize = 13.sp,
                        color = Color.White.copy(alpha = 0.7f),
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = ttsInputText,
                        onValueChange = { ttsInputText = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("Texto a narrar…") },
                        maxLines = 8,
                        minLines = 4,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedBorderColor = indigo600,
                            unfocusedBorderColor = Color.White.copy(alpha = 0.2f),
                        ),
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (ttsInputText.isNotBlank()) {
                            // Blank or whitespace-only input does nothing and leaves the dialog
                            // open. On success the dialog closes, but ttsInputText is kept, so
                            // reopening the dialog shows the last narrated text.
                            vm.speakText(ttsInputText)
                            showTtsInput = false
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = indigo600),
                ) { Text("Escuchar") }
            },
            dismissButton = {
                TextButton(onClick = { showTtsInput = false }) { Text("Cancelar") }
            },
            containerColor = Color(0xFF1C1C2E),
        )
    }
}

// ── Horizontal pager ──────────────────────────────────────────────────────────

@Composable
private fun HorizontalContent(
    s: ReaderState.Ready,
    pages: Map<Int, Bitmap>,
    currentPage: Int,
    colorFilter: ColorFilter?,
    screenWidth: Int,
    pageScale: Float,
    vm: ReaderViewModel,
) {
    // The pager starts at s.initialPage, and its page count comes from the lambda, so s.pageCount
    // sets how many pages can be swiped.
    val pagerState = rememberPagerState(initialPage = s.initialPage) { s.pageCount }
    // This reruns each time the pager's current page changes and reports the new index together
    // with the page count and width at that moment.
    LaunchedEffect(pagerState.currentPage) {
        vm.onPageChanged(pagerState.currentPage, s.pageCount, screenWidth)
    }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
    ) { pageIndex ->
        PageItem(pages[pageIndex], colorFilter, pageIndex, screenWidth, pageScale, vm)
    }
}

// ── Vertical scroll ───────────────────────────────────────────────────────────

@Composable
private fun VerticalContent(
    s: ReaderState.Ready,
    pages: Map<Int, Bitmap>,
    currentPage: Int,
    colorFilter: ColorFilter?,
    screenWidth: Int,
    pageScale: Float,
    vm: ReaderViewModel,
) {
    // The list opens with s.initialPage as its first visible item.
    val listState = rememberLazyListState(s.initialPage)
    // The topmost item that is even partly visible counts as the current page, so the reported
    // page changes once the previous page has scrolled fully off the top.
    LaunchedEffect(listState.firstVisibleItemIndex) {
        vm.onPageChanged(listState.firstVisibleItemIndex, s.pageCount, screenWidth)
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // All s.pageCount items exist in the list, even those with no bitmap yet, and each missing
        // bitmap triggers its own render request through PageItem.
        items(s.pageCount) { pageIndex ->
            PageItem(pages[pageIndex], colorFilter, pageIndex, screenWidth, pageScale, vm)
        }
    }
}

// ── Single page ───────────────────────────────────────────────────────────────

@Composable
internal fun PageItem(
    bitmap: Bitmap?,
    colorFilter: ColorFilter?,
    pageIndex: Int,
    screenWidth: Int,
    pageScale: Float,
    vm: ReaderViewModel,
) {
    // Each page fills its slot whether it is ready or not, so the pager and the list keep stable
    // item sizes while bitmaps arrive.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (bitmap != null) {
            // graphicsLayer scales the drawn image about its centre without changing its layout
            // size. For example, pageScale 1.5 draws the fitted page 50% larger within the same
            // slot.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Página ${pageIndex + 1}",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { scaleX = pageScale; scaleY = pageScale },
                contentScale = ContentScale.Fit,
                colorFilter = colorFilter,
            )
        } else {
            // The effect is keyed on pageIndex, so the render request fires once each time this
            // placeholder enters composition for a page. When the bitmap appears in the map, this
            // branch leaves composition and the effect is cancelled.
            LaunchedEffect(pageIndex) { vm.ensurePageRendered(pageIndex, screenWidth) }
            CircularProgressIndicator(modifier = Modifier.size(32.dp), color = indigo600)
        }
    }
}

// ── Top bar ───────────────────────────────────────────────────────────────────

@Composable
internal fun TopBar(
    title: String,
    isBookmarked: Boolean,
    notesCount: Int,
    onBack: () -> Unit,
    onBookmark: () -> Unit,
    onNotes: () -> Unit,
    onSettings: () -> Unit,
) {
    // The near-opaque background lets a little of the page show through. The status-bar inset
    // padding keeps the buttons below the system status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(slate900.copy(alpha = 0.95f))
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, null)
        }
        // The weight makes the single-line title take all the width the buttons leave, which
        // pushes the buttons to the right edge.
        Text(
            title,
            color = Color.White,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1,
            modifier = Modifier.weight(1f),
        )
        // Notes button with count badge
        Box {
            IconButton(onClick = onNotes) {
                Text("Notas")
            }
            // The badge appears only when at least one note exists. It is pinned to the top-right
            // corner of the Notes button and nudged inward by 4 dp on each axis.
            if (notesCount > 0) {
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.TopEnd)
                        .offset((-4).dp, 4.dp)
                        .background(indigo600, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        notesCount.toString(),
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // Bookmark
        IconButton(onClick = onBookmark) {
            // Both the icon shape and its tint switch on the bookmark state, so a filled indigo
            // bookmark marks a bookmarked page.
            Icon(
                imageVector = if (isBookmarked) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                contentDescription = "Marcador",
                tint = if (isBookmarked) indigo600 else Color.White,
            )
        }
        // Settings
        IconButton(onClick = onSettings) {
            Icon(Icons.Default.Settings, null)
        }
    }
}

// ── Bottom bar ────────────────────────────────────────────────────────────────

@Composable
internal fun BottomBar(
    currentPage: Int,
    pageCount: Int,
    ttsPlaying: Boolean,
    onTtsToggle: () -> Unit,
    onDictionary: () -> Unit,
) {
    // The navigation-bar inset padding keeps the controls above the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(slate900.copy(alpha = 0.95f))
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // Progress uses a one-based page number over the page count. For example, page index 4 of
        // 10 gives (4+1)/10 = 0.5. The lambda is rebuilt only when the page or the count changes.
        val progress = remember(currentPage, pageCount) {
            { (currentPage + 1).toFloat() / pageCount }
        }
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier.fillMaxWidth().height(3.dp),
            color = indigo600,
            trackColor = Color.White.copy(alpha = 0.2f),
        )
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The label also shows the page as one-based: index 4 of 10 reads "5 / 10".
            Text(
                "${currentPage + 1} / $pageCount",
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                modifier = Modifier.weight(1f),
            )
            // Dictionary button
            IconButton(onClick = onDictionary) {
                Icon(Icons.Default.Search, null)
            }
            // TTS button
            FilledIconButton(
                onClick = onTtsToggle,
                modifier = Modifier.size(36.dp),
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = if (ttsPlaying) Color(0xFFE53935) else indigo600,
                ),
            ) {
                // While narration plays, the button turns red and shows a stop icon, which matches
                // the stop action of onTtsToggle.
                Icon(
                    imageVector = if (ttsPlaying) Icons.Default.Stop else Icons.Default.RecordVoiceOver,
                    contentDescription = "Narración",
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}

// ── Loading / Error ───────────────────────────────────────────────────────────

@Composable
private fun LoadingContent() {
    // This fills the whole reader area with a centred spinner and a caption while the document
    // loads.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = indigo600)
            Spacer(Modifier.height(16.dp))
            Text("Cargando documento…", color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * This shows the state's error message in the theme's error colour, and its only action returns
 * through onBack.
 */
@Composable
private fun ErrorContent(message: String, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message, color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(16.dp))
            Button(onClick = onBack) { Text("Volver") }
        }
    }
}
