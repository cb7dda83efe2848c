/*
 * Renders the profile tab's four menu entries, each a ProfileMenuItem whose click opens one
 * HomeOverlay through the constructor's callback: Daily, Audio, Games and Sermons. Each click
 * lambda is stored in the composer's slot table inside its own replace group. It is rebuilt only
 * when the callback changes or nothing is stored yet, so recompositions hand ProfileMenuItem the
 * same lambda instance. Remembered values are found by position, so the groups must open and close
 * in pairs and in the same order on every pass.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.sourceInformation

internal class ProfileShortcutsItem(private val onOpenOverlay: (HomeOverlay) -> Unit) {
  @Composable
  fun invoke(item: LazyItemScope) {
    // The composer belongs to the calling composition, so invoke must be called from composable
    // code, as HomeScreen does inside a lazy item.
    val composer = currentComposer
    sourceInformation(composer, "C510@22280L35,510@22216L99,511@22384L35,511@22328L91,512@22499L35,512@22432L102,513@22623L37,513@22547L113:HomeScreen.kt#5ps8dw")
      composer.startReplaceGroup(849796979)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      // changed compares the callback with the value recorded at this slot on the previous pass,
      // and records the new one.
      val dailyChanged = composer.changed(onOpenOverlay)
      // rememberedValue reads the next slot. It is Composer.Empty on the first composition of this
      // group.
      val dailyCached = composer.rememberedValue()
      val onDailyClick: () -> Unit
      // Reuse the remembered click handler unless the callback changed or nothing is stored yet.
      if (dailyChanged or (dailyCached === Composer.Empty)) {
        val dailyValue = @DontMemoize { onOpenOverlay(HomeOverlay.Daily) }
        composer.updateRememberedValue(dailyValue)
        onDailyClick = dailyValue
      } else {
        // The cast holds because this slot is written only by the updateRememberedValue call of
        // the other branch.
        onDailyClick = dailyCached as () -> Unit
      }
      // The group is closed before ProfileMenuItem runs, so that call's own slots stay outside the
      // remembered-lambda group.
      composer.endReplaceGroup()
      ProfileMenuItem(
        icon = Icons.Default.SelfImprovement,
        title = "Rutina diaria",
        onClick = onDailyClick,
      )
      // The same pattern, under a different group key, builds the click for the Oraciones entry,
      // which opens HomeOverlay.Audio.
      composer.startReplaceGroup(849800307)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val audioChanged = composer.changed(onOpenOverlay)
      val audioCached = composer.rememberedValue()
      val onAudioClick: () -> Unit
      if (audioChanged or (audioCached === Composer.Empty)) {
        val audioValue = @DontMemoize { onOpenOverlay(HomeOverlay.Audio) }
        composer.updateRememberedValue(audioValue)
        onAudioClick = audioValue
      } else {
        onAudioClick = audioCached as () -> Unit
      }
      composer.endReplaceGroup()
      ProfileMenuItem(
        icon = Icons.Default.AutoAwesome,
        title = "Oraciones",
        onClick = onAudioClick,
      )
      // Same pattern for the Retos Académicos entry, which opens HomeOverlay.Games.
      composer.startReplaceGroup(849803987)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val gamesChanged = composer.changed(onOpenOverlay)
      val gamesCached = composer.rememberedValue()
      val onGamesClick: () -> Unit
      if (gamesChanged or (gamesCached === Composer.Empty)) {
        val gamesValue = @DontMemoize { onOpenOverlay(HomeOverlay.Games) }
        composer.updateRememberedValue(gamesValue)
        onGamesClick = gamesValue
      } else {
        onGamesClick = gamesCached as () -> Unit
      }
      composer.endReplaceGroup()
      ProfileMenuItem(
        icon = Icons.Default.TrackChanges,
        title = "Retos Acad\u00e9micos",
        onClick = onGamesClick,
      )
      // Same pattern for the Escritor de Sermones entry, which opens HomeOverlay.Sermons.
      composer.startReplaceGroup(849807957)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val sermonsChanged = composer.changed(onOpenOverlay)
      val sermonsCached = composer.rememberedValue()
      val onSermonsClick: () -> Unit
      if (sermonsChanged or (sermonsCached === Composer.Empty)) {
        val sermonsValue = @DontMemoize { onOpenOverlay(HomeOverlay.Sermons) }
        composer.updateRememberedValue(sermonsValue)
        onSermonsClick = sermonsValue
      } else {
        onSermonsClick = sermonsCached as () -> Unit
      }
      composer.endReplaceGroup()
      ProfileMenuItem(
        icon = Icons.AutoMirrored.Filled.MenuBook,
        title = "Escritor de Sermones",
        onClick = onSermonsClick,
      )
  }
}
