/*
 * Renders one full-width shortcut card in a lazy list that, when tapped, asks the caller to open
 * the Audio overlay. A click lambda is remembered in a replace group and reused until
 * onOpenOverlay changes, then passed with the prayer title, description, icon and accent to
 * ShortcutCard.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PrayerShortcutItem(private val onOpenOverlay: (HomeOverlay) -> Unit) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val composer = currentComposer
    sourceInformation(composer, "C297@12989L35,291@12654L370:HomeScreen.kt#5ps8dw")
      // The start and end replace group calls bracket only the remembered lookup and must stay
      // paired.
      composer.startReplaceGroup(-1262633222)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val overlayChanged = composer.changed(onOpenOverlay)
      val cached = composer.rememberedValue()
      val onClick: () -> Unit
      // Reuse the remembered click handler unless the callback changed or nothing is stored yet.
      if (overlayChanged or (cached === Composer.Empty)) {
        // A new lambda is stored whenever the callback instance changes, so taps always reach the
        // latest callback.
        val clickValue = @DontMemoize { onOpenOverlay(HomeOverlay.Audio) }
        composer.updateRememberedValue(clickValue)
        onClick = clickValue
      } else {
        // This cast is valid only while the branch above is the sole writer of this slot.
        onClick = cached as () -> Unit
      }
      composer.endReplaceGroup()
      ShortcutCard(
        modifier = Modifier.fillMaxWidth(),
        title = "Oraciones",
        text = "Un espacio poetico y biblico generado por el Mentor para acompanar tus motivos de oracion.",
        icon = Icons.Default.AutoAwesome,
        accent = Color(0xFF818CF8),
        onClick = onClick,
      )
  }
}
