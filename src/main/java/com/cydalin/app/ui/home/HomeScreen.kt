/*
 * Builds the home route. A bottom navigation bar switches between the HomeTab entries, and a
 * full-size overlay Surface is emitted after the Scaffold whenever an HomeOverlay is set. The view
 * model's state flow is collected once, and its documents, videos, search results and flags feed
 * the Start and Library lists. The Start and Profile lists are built from item classes that
 * receive the openOverlay setter, so a shortcut opens an overlay just by assigning that shared
 * state. Opening a reader or a video, and logging out, leave through the callbacks passed in,
 * while Back only closes an open overlay.
 */
package com.cydalin.app.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.data.api.dto.DocumentDto
import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.ui.aula.AulaTab
import com.cydalin.app.ui.community.CommunityContent
import com.cydalin.app.ui.companion.CompanionChatTab
import com.cydalin.app.ui.theme.indigo600

/**
 * The home route: six tabs (HomeTab) and a host for the overlays (HomeOverlay) that the start page
 * and the profile menu open.
 */
@Composable
fun HomeScreen(
    onOpenReader: (Int, String, String, String?) -> Unit,
    onOpenVideo: (VideoDto) -> Unit,
    onOpenVideos: () -> Unit,
    onLogout: () -> Unit,
    vm: HomeViewModel = hiltViewModel(),
) {
    // The State wrapper is kept rather than its value, so item classes such as HeroJourneyItem and
    // ProfileStatsItem can take it whole. The lists here read state.value on each recomposition.
    val state = vm.state.collectAsState()
    // rememberSaveable keeps the selected tab across configuration changes and activity
    // recreation. Start is only the first-run default.
    var tab by rememberSaveable { mutableStateOf(HomeTab.Start) }
    // Plain remember keeps the overlay only while this composition lives, so an open overlay is
    // lost on activity recreation while the tab is restored.
    var overlay by remember { mutableStateOf<HomeOverlay?>(null) }
    // One setter is shared by every shortcut item on the Start and Profile tabs, so all of them
    // open overlays through the same state.
    val openOverlay: (HomeOverlay) -> Unit = { overlay = it }
    // The handler is enabled only while an overlay is shown. With none open, Back goes to the
    // outer dispatcher, which the navigation owns.
    BackHandler(enabled = overlay != null) { overlay = null }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // One item is built per enum entry in declaration order. The icon has no content
                // description because the label text sits next to it.
                HomeTab.entries.forEach { t ->
                    NavigationBarItem(
                        selected = t == tab,
                        onClick = { tab = t },
                        icon = { Icon(t.icon, contentDescription = null) },
                        label = { Text(t.label, fontSize = 10.sp) },
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (tab) {
                HomeTab.Start -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // HeroJourneyItem's trailing lambda switches to the Library tab. invoke(this)
                    // hands over the LazyItemScope of this item.
                    item { HeroJourneyItem(vm, openOverlay, state, onOpenReader) { tab = HomeTab.Library }.invoke(this) }
                    // Only the first document gets the continue-reading card, and none is shown
                    // for an empty list. The same document is listed again by documentItems below.
                    state.value.documents.firstOrNull()?.let { doc ->
                        item { ContinueReadingHighlightCard(doc) { onOpenReader(doc.id, doc.titulo, doc.url, doc.coverUrl) } }
                    }
                    item { PrayerShortcutItem(openOverlay).invoke(this) }
                    item { DailyBreadShortcutItem(openOverlay).invoke(this) }
                    item { GamesShortcutItem(openOverlay).invoke(this) }
                    // The spinner and error are list items. The document and video lists below
                    // still render from whatever the state currently holds.
                    if (state.value.isLoading) item { CircularProgressIndicator(color = indigo600) }
                    state.value.error?.let { message -> item { Text(message, color = MaterialTheme.colorScheme.error) } }
                    // documentItems adds nothing at all, not even its heading, when there are no
                    // documents.
                    documentItems(state.value.documents, onOpenReader)
                    if (state.value.videos.isNotEmpty()) {
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                SectionTitle("Videos", Modifier.weight(1f))
                                TextButton(onClick = onOpenVideos) { Text("Ver todos") }
                            }
                        }
                        // The "video_" prefix keeps keys apart from documentItems' "doc_" keys in
                        // the same LazyColumn: document 5 and video 5 become "doc_5" and
                        // "video_5". Duplicate keys in one lazy list are rejected at runtime.
                        items(state.value.videos, key = { "video_${it.id}" }) { video ->
                            ContentRow(video.titulo, video.subtitulo.orEmpty()) { onOpenVideo(video) }
                        }
                    }
                }
                // LibraryTab receives the current snapshot, not the State, so it recomposes with
                // each new value.
                HomeTab.Library -> LibraryTab(vm, state.value, onOpenReader, onOpenVideo)
                HomeTab.Profile -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    item { ProfileHeaderItem(vm).invoke(this) }
                    item { ProfileStatsItem(state).invoke(this) }
                    item { ProfileShortcutsItem(openOverlay).invoke(this) }
                    item { LogoutItem(vm, onLogout).invoke(this) }
                }
                HomeTab.Companion -> CompanionChatTab()
                // Community is a plain scrolling Column rather than a lazy list, so all of
                // CommunityContent is composed at once.
                HomeTab.Community -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) { CommunityContent() }
                HomeTab.Classroom -> AulaTab(onOpenReader, onOpenVideo)
            }
        }
    }

    // The overlay is emitted after the Scaffold as a full-size opaque Surface. It is not inside
    // the Scaffold's content padding, so it handles the system-bar insets itself.
    overlay?.let { current ->
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars).padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(current.title, fontSize = 22.sp, fontWeight = FontWeight.Bold, color = indigo600)
                        Text(current.subtitle, fontSize = 13.sp)
                    }
                    // Closing clears the same state that the BackHandler clears, so both exits
                    // behave alike.
                    IconButton(onClick = { overlay = null }) { Icon(Icons.Default.Close, contentDescription = "Cerrar") }
                }
                // The body has its own scroll state, separate from the tab lists underneath.
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = 12.dp)) {
                    OverlayBody(current, vm, state.value, onOpenReader, onOpenVideo)
                }
            }
        }
    }
}

/**
 * Shows the library: a search field, the search spinner, error and results, then the full document
 * list. Each keystroke stores the query locally and passes the whole text to vm.search. Results,
 * flags and documents all come from the state passed in.
 */
@Composable
private fun LibraryTab(vm: HomeViewModel, state: HomeUiState, onOpenReader: (Int, String, String, String?) -> Unit, onOpenVideo: (VideoDto) -> Unit) {
    // The query text is saveable, but the results live in the view model's state.
    var query by rememberSaveable { mutableStateOf("") }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it; vm.search(it) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text("Buscar en la biblioteca") },
            )
        }
        if (state.isSearching) item { CircularProgressIndicator(color = indigo600) }
        state.searchError?.let { message -> item { Text(message, color = MaterialTheme.colorScheme.error) } }
        // Keys combine type and id, so "result_document_7" and "result_video_7" stay distinct.
        // They also cannot clash with the "doc_" keys added below.
        items(state.searchResults, key = { "result_${it.type}_${it.id}" }) { result ->
            ContentRow(result.title, result.subtitle) {
                // Only the types "document" and "video" react to a click; any other type does
                // nothing. For a video, description becomes subtitulo and url becomes youtubeUrl,
                // and other VideoDto fields take their defaults.
                when (result.type) {
                    "document" -> onOpenReader(result.id, result.title, result.url, result.coverUrl)
                    "video" -> onOpenVideo(VideoDto(id = result.id, titulo = result.title, subtitulo = result.description, youtubeUrl = result.url))
                }
            }
        }
        documentItems(state.documents, onOpenReader)
    }
}

/**
 * Appends a "Documentos" heading and one clickable row per document to whichever LazyColumn calls
 * it. Both the Start and Library tabs use it. Returning early on an empty list avoids a heading
 * with nothing under it.
 */
private fun LazyListScope.documentItems(documents: List<DocumentDto>, onOpenReader: (Int, String, String, String?) -> Unit) {
    if (documents.isEmpty()) return
    item { SectionTitle("Documentos") }
    items(documents, key = { "doc_${it.id}" }) { doc ->
        ContentRow(doc.titulo, doc.descripcion.orEmpty()) { onOpenReader(doc.id, doc.titulo, doc.url, doc.coverUrl) }
    }
}

/**
 * The modifier parameter lets a caller such as the Videos row give the title a weight.
 */
@Composable
private fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = indigo600)
}

@Composable
private fun ContentRow(title: String, subtitle: String, onClick: () -> Unit) {
    // background comes before clickable, and clickable before padding, so the whole padded area
    // reacts to a touch.
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).clickable(onClick = onClick).padding(12.dp)
    ) {
        Text(title, fontWeight = FontWeight.SemiBold)
        // A blank subtitle, such as "" from orEmpty() on a null field, drops the second line
        // entirely. Otherwise it is cut to two lines.
        if (subtitle.isNotBlank()) Text(subtitle, fontSize = 12.sp, maxLines = 2)
    }
}
