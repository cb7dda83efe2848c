/*
 * Shows the community screen for CommunityViewModel: a post composer, then the feed, the reading
 * groups and the conversations from its state flow. The draft text is held here and is cleared
 * only when the view model's postCreated flow emits, so the text stays until that signal. Like and
 * join buttons pass an id to the view model, and the screen redraws from the state it emits.
 */
package com.cydalin.app.ui.community

import com.cydalin.app.ui.home.OverlayCard
import com.cydalin.app.ui.home.DismissibleMessage
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.ui.theme.indigo600

/** The community: a new post, the feed with likes, the reading groups and the conversations. */
@Composable
fun CommunityContent(vm: CommunityViewModel = hiltViewModel()) {
    val ui by vm.state.collectAsState()
    var draft by rememberSaveable { mutableStateOf("") }
    // Keyed on vm, so the collector starts once and keeps running while this content is shown.
    LaunchedEffect(vm) { vm.postCreated.collect { draft = "" } }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Hola, ${vm.userFullName}", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = indigo600)
        OutlinedTextField(draft, { draft = it }, Modifier.fillMaxWidth(), placeholder = { Text("Comparte algo con la comunidad") })
        // The draft is trimmed before sending, and a blank draft keeps the button disabled.
        Button(onClick = { vm.createPost(draft.trim()) }, enabled = draft.isNotBlank()) { Text("Publicar") }
        if (ui.isLoading) CircularProgressIndicator(color = indigo600)
        ui.error?.let { DismissibleMessage(it, vm::clearError) }
        ui.feed.forEach { post ->
            OverlayCard {
                Text(post.fullName.ifBlank { post.userName }, fontWeight = FontWeight.Bold)
                Text(post.content)
                // The page is appended only when present: title "X" with page 12 shows "X · pág.
                // 12", and without a page it shows just "X".
                post.documentTitle?.let { Text(if (post.page != null) "$it · pág. ${post.page}" else it, fontSize = 12.sp, color = indigo600) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // likePost is called whether or not the post is already liked; only the icon,
                    // tint and description follow isLiked.
                    IconButton(onClick = { vm.likePost(post.id) }) {
                        Icon(
                            if (post.isLiked) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = if (post.isLiked) "Quitar me gusta" else "Me gusta",
                            tint = if (post.isLiked) Color(0xFFDC2626) else Color.Gray,
                        )
                    }
                    Text("${post.likes} me gusta")
                }
            }
        }
        // Section headings appear only when their list has items, so an empty list leaves no stray
        // title.
        if (ui.groups.isNotEmpty()) Text("Grupos de lectura", fontWeight = FontWeight.Bold, color = indigo600)
        ui.groups.forEach { group ->
            OverlayCard {
                Text(group.name, fontWeight = FontWeight.Bold)
                if (group.description.isNotBlank()) Text(group.description, fontSize = 13.sp)
                // Example: 8 members with no current book shows "8 miembros"; with a book, " ·
                // Leyendo: " and the title are added.
                Text("${group.memberCount} miembros" + (group.currentBook?.let { " · Leyendo: $it" } ?: ""), fontSize = 12.sp)
                // joinGroup serves both joining and leaving; isMember only picks the label.
                OutlinedButton(onClick = { vm.joinGroup(group.id) }) { Text(if (group.isMember) "Salir del grupo" else "Unirme") }
            }
        }
        if (ui.conversations.isNotEmpty()) Text("Conversaciones", fontWeight = FontWeight.Bold, color = indigo600)
        ui.conversations.forEach { conversation ->
            OverlayCard {
                Row {
                    // weight(1f) gives the name the row's spare width, which pushes the unread
                    // count to the end.
                    Text(conversation.otherName.ifBlank { conversation.otherUser }, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    if (conversation.unread > 0) Text("${conversation.unread} nuevos", color = indigo600, fontSize = 12.sp)
                }
                // The last message is cut to a single line.
                Text(conversation.lastMessage, fontSize = 13.sp, maxLines = 1)
            }
        }
    }
}
