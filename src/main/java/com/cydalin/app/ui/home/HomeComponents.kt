/*
 * Small stateless Compose pieces for the home screens: the greeting card, shortcut and profile
 * rows, profile stats with a divider, a closable error line, chat bubbles, and a centred error
 * with a retry button. Each one draws only from its parameters and hands taps back through
 * callbacks, keeping no state of its own. Colours come from the Material theme, the indigo accent,
 * or an accent the caller passes in.
 */
package com.cydalin.app.ui.home

import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.ui.theme.indigo600

/** Greeting card of the start page, with the daily routine and continue-reading actions. */
@Composable
internal fun HeroJourneyCard(nombre: String, hasReader: Boolean, onOpenDailyBread: () -> Unit, onOpenReader: () -> Unit) {
    // White text and a white button sit on the solid accent surface.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = indigo600) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Hola, $nombre", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("Tu camino de hoy te espera.", color = Color.White.copy(alpha = 0.85f))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onOpenDailyBread, colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = indigo600)) {
                    Text("Pan diario")
                }
                // One callback serves both labels; the caller decides whether it opens the reader
                // or the library.
                OutlinedButton(onClick = onOpenReader) {
                    Text(if (hasReader) "Seguir leyendo" else "Biblioteca", color = Color.White)
                }
            }
        }
    }
}

@Composable
internal fun ShortcutCard(modifier: Modifier, title: String, text: String, icon: ImageVector, accent: Color, onClick: () -> Unit) {
    // The card is the accent at 12% opacity, and the icon sits on a solid 40 dp square of the same
    // accent.
    Surface(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(20.dp), color = accent.copy(alpha = 0.12f)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).background(accent, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
                // No content description is given, so accessibility services read the title and
                // text instead.
                Icon(icon, contentDescription = null, tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                Text(text, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
internal fun ProfileMenuItem(icon: ImageVector, title: String, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = indigo600)
            Spacer(Modifier.width(12.dp))
            Text(title)
        }
    }
}

@Composable
internal fun RowScope.ProfileStat(label: String, value: String) {
    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
    }
}

@Composable
internal fun DividerSlot() {
    Box(Modifier.width(1.dp).height(36.dp).background(Color.White.copy(alpha = 0.2f)))
}

/** A message the user can close, such as a failed call's error. */
@Composable
fun DismissibleMessage(message: String, onDismiss: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weighted message takes the leftover width, which keeps Cerrar on the right even when
        // the text is long.
        Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
        TextButton(onClick = onDismiss) { Text("Cerrar") }
    }
}

/** One chat turn: the user's on the right in the accent colour, the other side's on the left. */
@Composable
fun ChatBubble(text: String, mine: Boolean) {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = if (mine) indigo600 else MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(start = if (mine) 40.dp else 0.dp, end = if (mine) 0.dp else 40.dp),
    ) { Text(text, Modifier.padding(10.dp), color = if (mine) Color.White else Color.Unspecified) }
}

/** Error text with a retry button, centred in the available space. */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit) {
    // Fills the space it is given, then centres the message and the button within it.
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message, color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(12.dp))
            Button(onClick = onRetry) { Text("Reintentar") }
        }
    }
}
