/*
 * Renders a vertical menu of game cards, each a gradient row with an icon, a title and a subtitle,
 * and reports taps by list position. A private list of descriptors defines the cards' order and
 * look. The composable walks that list in order, so the index passed to the callback is the
 * entry's position in it. Reordering, inserting or removing entries therefore changes which index
 * each game reports, and any caller mapping indices to screens must change with it.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.Balance
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.FormatQuote
import androidx.compose.material.icons.filled.Hiking
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SortByAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Display data for one card; every entry below passes two gradient colors, drawn left to right.
 */
private data class GameMenuItem(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val gradient: List<Color>
)

/**
 * Order here is the index contract: the first entry reports 0 and the last, the ninth, reports 8.
 */
private val gameMenu = listOf(
    GameMenuItem("Alfabeto", "Una pregunta por letra, 20 segundos cada una", Icons.Default.SortByAlpha, listOf(Color(0xFF4F46E5), Color(0xFF7C3AED))),
    GameMenuItem("Ecos de los Profetas", "¿Quién dijo esta frase?", Icons.Default.RecordVoiceOver, listOf(Color(0xFF0EA5E9), Color(0xFF2563EB))),
    GameMenuItem("Cimientos de Fe", "Conceptos clave y su referencia", Icons.Default.Extension, listOf(Color(0xFF059669), Color(0xFF0D9488))),
    GameMenuItem("Verbo Vivo", "Arma el versículo por bloques", Icons.Default.FormatQuote, listOf(Color(0xFFD97706), Color(0xFFB45309))),
    GameMenuItem("Rutas de Esperanza", "Los hitos de una historia en orden", Icons.Default.Hiking, listOf(Color(0xFF16A34A), Color(0xFF15803D))),
    GameMenuItem("Huellas de Vida", "Tus decisiones dejan huella", Icons.Default.AccountTree, listOf(Color(0xFFDB2777), Color(0xFFBE185D))),
    GameMenuItem("Encrucijada de Valores", "Elige la opción sabia", Icons.Default.Balance, listOf(Color(0xFF9333EA), Color(0xFF7E22CE))),
    GameMenuItem("Centinela de la Verdad", "Encuentra los errores del texto", Icons.Default.Shield, listOf(Color(0xFFDC2626), Color(0xFFB91C1C))),
    GameMenuItem("Vinculos Sagrados", "Une cada par correcto", Icons.Default.Link, listOf(Color(0xFF475569), Color(0xFF1E293B))),
)

/** The list of games; onOpen receives the position of the chosen one. */
@Composable
internal fun GameMenu(onOpen: (Int) -> Unit) {
    /**
     * Cards are separated by a fixed 10dp gap.
     */
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // forEachIndexed supplies the position handed to onOpen, so a tap on "Verbo Vivo" calls
        // onOpen(3). In the modifier chain, clipping before the background rounds the gradient's
        // corners, and clickable before padding makes the padded area tappable too.
        gameMenu.forEachIndexed { index, game ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(Brush.horizontalGradient(game.gradient))
                    .clickable { onOpen(index) }.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No content description is given, since the title text beside it names the game;
                // white matches the text on every gradient.
                Icon(game.icon, contentDescription = null, tint = Color.White)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(game.title, color = Color.White, fontWeight = FontWeight.Bold)
                    // The subtitle is smaller and at 85% alpha so it reads as secondary to the
                    // bold title.
                    Text(game.subtitle, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                }
            }
        }
    }
}
