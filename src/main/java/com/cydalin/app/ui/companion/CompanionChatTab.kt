/*
 * Draws the companion chat from CompanionChatViewModel's state, with every control calling back
 * into it. The input text is kept in the view model rather than in local state. The message list
 * scrolls to its last item whenever the message count changes.
 */
package com.cydalin.app.ui.companion

import com.cydalin.app.ui.home.DismissibleMessage
import com.cydalin.app.ui.home.ChatBubble
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.ui.theme.indigo600

/** The Mentor tab: the saved conversation, the reply being waited for, and the input. */
@Composable
fun CompanionChatTab(vm: CompanionChatViewModel = hiltViewModel()) {
    val ui by vm.state.collectAsState()
    val listState = rememberLazyListState()
    // The list follows the newest message as it arrives.
    LaunchedEffect(ui.messages.size) { if (ui.messages.isNotEmpty()) listState.animateScrollToItem(ui.messages.lastIndex) }
    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Leer respuestas en voz alta", Modifier.weight(1f))
            // The switch ignores the value it is given and asks the view model to flip its own
            // flag.
            Switch(checked = ui.autoSpeak, onCheckedChange = { vm.toggleAutoSpeak() })
            // The stop button exists only while ttsPlaying is true.
            if (ui.ttsPlaying) IconButton(onClick = vm::stopSpeaking) { Icon(Icons.Default.Stop, contentDescription = "Detener voz") }
        }
        // weight(1f) lets the list take the remaining height, which keeps the progress bar, the
        // error and the input row at the bottom.
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Role "user" is drawn as the user's bubble; any other role, such as "assistant", is
            // drawn as a reply.
            itemsIndexed(ui.messages) { _, message ->
                ChatBubble(message.content, mine = message.role == "user")
            }
        }
        if (ui.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = indigo600)
        ui.error?.let { DismissibleMessage(it, vm::clearError) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each keystroke goes through onInputChange, and send later reads and clears the same
            // field of the state.
            OutlinedTextField(
                value = ui.input,
                onValueChange = vm::onInputChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text("Escribe al Mentor") },
            )
            // The button is disabled while a reply is pending; send itself also ignores blank
            // input.
            IconButton(onClick = vm::send, enabled = !ui.isLoading) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar") }
        }
    }
}
