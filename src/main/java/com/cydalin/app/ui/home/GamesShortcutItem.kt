/*
 * Renders one full-width shortcut card in a lazy list that, when tapped, asks the caller to open
 * the Games overlay. The click handler is kept in the composer's remembered slot and rebuilt only
 * when onOpenOverlay changes, then passed with fixed title, description, icon and accent to
 * ShortcutCard.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class GamesShortcutItem(private val onOpenOverlay: (HomeOverlay) -> Unit) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val composer = currentComposer
    sourceInformation(composer, "C315@13791L35,309@13467L359:HomeScreen.kt#5ps8dw")
      // The remembered lookup runs inside its own replace group, which must be closed by
      // endReplaceGroup before ShortcutCard is composed.
      composer.startReplaceGroup(-1262607558)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val overlayChanged = composer.changed(onOpenOverlay)
      val cached = composer.rememberedValue()
      val onClick: () -> Unit
      // Reuse the remembered click handler unless the callback changed or nothing is stored yet.
      if (overlayChanged or (cached === Composer.Empty)) {
        // Capturing onOpenOverlay here means a reused lambda always calls the callback from the
        // composition that stored it.
        val clickValue = @DontMemoize { onOpenOverlay(HomeOverlay.Games) }
        composer.updateRememberedValue(clickValue)
        onClick = clickValue
      } else {
        // The cast relies on this group's slot only ever receiving the lambda stored in the branch
        // above.
        onClick = cached as () -> Unit
      }
      composer.endReplaceGroup()
      ShortcutCard(
        modifier = Modifier.fillMaxWidth(),
        title = "Juegos",
        text = "Pon a prueba tu conocimiento biblico y gamifica tu aprendizaje con retos dinamicos.",
        icon = Icons.Default.PlayCircle,
        accent = Color(0xFF8B5CF6),
        onClick = onClick,
      )
  }
}
