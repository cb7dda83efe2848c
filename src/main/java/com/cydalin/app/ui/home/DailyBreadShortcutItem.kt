/*
 * Renders one full-width shortcut card in a lazy list that, when tapped, asks the caller to open
 * the DailyBread overlay. invoke looks up a remembered click lambda inside a replace group, then
 * hands it to ShortcutCard with a fixed title, description, icon and accent.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class DailyBreadShortcutItem(private val onOpenOverlay: (HomeOverlay) -> Unit) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val composer = currentComposer
    sourceInformation(composer, "C306@13389L40,300@13062L367:HomeScreen.kt#5ps8dw")
      // Every path between this start and the matching endReplaceGroup must reach the end call, or
      // the composer's group nesting would be left unbalanced.
      composer.startReplaceGroup(-1262620417)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val overlayChanged = composer.changed(onOpenOverlay)
      val cached = composer.rememberedValue()
      val onClick: () -> Unit
      // Reuse the remembered click handler unless the callback changed or nothing is stored yet.
      if (overlayChanged or (cached === Composer.Empty)) {
        // The lambda captures the current callback, so it is rebuilt and stored whenever that
        // instance changes; otherwise taps would reach a stale callback.
        val clickValue = @DontMemoize { onOpenOverlay(HomeOverlay.DailyBread) }
        composer.updateRememberedValue(clickValue)
        onClick = clickValue
      } else {
        // This cast holds because the shown code stores only the click lambda in this group's
        // slot.
        onClick = cached as () -> Unit
      }
      composer.endReplaceGroup()
      ShortcutCard(
        modifier = Modifier.fillMaxWidth(),
        title = "Pan Diario",
        text = "Recibe tu porcion diaria de la Palabra segun tu contexto personal y familiar.",
        icon = Icons.Default.SelfImprovement,
        accent = Color(0xFFF59E0B),
        onClick = onClick,
      )
  }
}
