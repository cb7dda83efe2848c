/*
 * Shows one video in a vertically scrolling column: a header with a back button and the title, a
 * WebView loading the video URL at 16:9, the view count with like and dislike buttons, and the
 * comment thread with a field for a new comment. All displayed data comes from
 * VideoPlayerViewModel's ui state. The screen only tells the view model which video it shows and
 * forwards taps to it. The draft comment is the only state the screen holds itself.
 */
package com.cydalin.app.ui.videos

import com.cydalin.app.ui.home.DismissibleMessage
import com.cydalin.app.ui.home.ChatBubble
import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.ui.theme.indigo600

/** One video: its page in a WebView, views, likes and dislikes, and the comment thread. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun VideoPlayerScreen(videoId: Int, title: String, url: String, onBack: () -> Unit, vm: VideoPlayerViewModel = hiltViewModel()) {
    // Keyed on videoId, so binding runs on first composition and again only when the id changes,
    // not on every recomposition.
    LaunchedEffect(videoId) { vm.bindVideo(videoId, title) }
    val ui by vm.ui.collectAsState()
    // rememberSaveable keeps the draft across configuration changes such as rotation.
    var comment by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars).verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = indigo600) }
            Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp, color = indigo600)
        }
        // factory runs once per AndroidView instance, so the URL is loaded only then. A
        // recomposition with a different url does not reload the WebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    // Setting a WebViewClient keeps page navigations inside this WebView instead
                    // of handing them to another app.
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${ui.views} vistas", Modifier.weight(1f))
            IconButton(onClick = vm::onLike) {
                // userVote 1 means liked and -1 disliked; any other value leaves both thumbs gray.
                Icon(Icons.Default.ThumbUp, contentDescription = "Me gusta", tint = if (ui.userVote == 1) indigo600 else Color.Gray)
            }
            Text("${ui.likes}")
            IconButton(onClick = vm::onDislike) {
                Icon(Icons.Default.ThumbDown, contentDescription = "No me gusta", tint = if (ui.userVote == -1) indigo600 else Color.Gray)
            }
            Text("${ui.dislikes}")
        }
        // remaining comes from the ui state and is 3 until the view model changes it.
        Text("Comentarios (te quedan ${ui.remaining})", fontWeight = FontWeight.Bold)
        ui.notice?.let { DismissibleMessage(it, vm::clearInfo) }
        // Comments whose role is "user" are drawn as the user's own; every other role is drawn as
        // the other side.
        ui.comments.forEach { ChatBubble(it.message, mine = it.role == "user") }
        // Shown only while isSending is true.
        if (ui.isSending) Text("Escribiendo respuesta…", fontSize = 12.sp)
        OutlinedTextField(comment, { comment = it }, Modifier.fillMaxWidth(), placeholder = { Text("Escribe un comentario") })
        // The draft is cleared right after sendComment is called, without waiting for it to
        // finish. The button stays disabled for a blank draft and while isSending is true.
        Button(onClick = { vm.sendComment(comment); comment = "" }, enabled = comment.isNotBlank() && !ui.isSending) { Text("Comentar") }
    }
}
