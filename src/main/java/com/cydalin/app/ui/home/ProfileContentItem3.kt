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

/**
 * Lazy-list item body for the profile menu: four rows, each opening one overlay through the
 * captured callback.
 */
internal class ProfileContentItem3(private val `$onOpenOverlay`: (MvpOverlay) -> Unit) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val `$composer` = currentComposer
    sourceInformation(`$composer`, "C510@22280L35,510@22216L99,511@22384L35,511@22328L91,512@22499L35,512@22432L102,513@22623L37,513@22547L113:HomeScreen.kt#5ps8dw")
      val dailyIcon = Icons.Default.SelfImprovement
      // Each remember block sits in its own replace group with a fixed key, so the four cached
      // handlers keep distinct slots; reordering or merging the rows would shift which cached
      // lambda each row reads.
      `$composer`.startReplaceGroup(849796979)
      sourceInformation(`$composer`, "CC(remember):HomeScreen.kt#9igjgp")
      // Only the callback is a key, so a new callback instance rebuilds the handler while the
      // overlay it passes stays fixed.
      val dailyChanged = `$composer`.changed(`$onOpenOverlay`)
      val dailyCallback = `$onOpenOverlay`
      val dailyCached = `$composer`.rememberedValue()
      val onDailyClick: Function0<Unit>
      // Reuse the remembered click handler unless the callback changed or nothing is stored yet.
      if (dailyChanged or (dailyCached === Composer.Companion.Empty)) {
        val dailyValue = @DontMemoize { dailyCallback(MvpOverlay.Daily) }
        `$composer`.updateRememberedValue(dailyValue)
        onDailyClick = dailyValue
      } else {
        // The cast holds because this slot is only ever written with a no-argument lambda.
        onDailyClick = dailyCached as Function0<Unit>
      }
      `$composer`.endReplaceGroup()
      ProfileMenuItem(
        icon = dailyIcon,
        title = "Rutina diaria",
        onClick = onDailyClick,
      )
      val audioIcon = Icons.Default.AutoAwesome
      `$composer`.startReplaceGroup(849800307)
      sourceInformation(`$composer`, "CC(remember):HomeScreen.kt#9igjgp")
      val audioChanged = `$composer`.changed(`$onOpenOverlay`)
      val audioCallback = `$onOpenOverlay`
      val audioCached = `$composer`.rememberedValue()
      val onAudioClick: Function0<Unit>
      // Same pattern as the first row, with Audio as the overlay.
      if (audioChanged or (audioCached === Composer.Companion.Empty)) {
        val audioValue = @DontMemoize { audioCallback(MvpOverlay.Audio) }
        `$composer`.updateRememberedValue(audioValue)
        onAudioClick = audioValue
      } else {
        onAudioClick = audioCached as Function0<Unit>
      }
      `$composer`.endReplaceGroup()
      ProfileMenuItem(
        icon = audioIcon,
        title = "Oraciones",
        onClick = onAudioClick,
      )
      val gamesIcon = Icons.Default.TrackChanges
      `$composer`.startReplaceGroup(849803987)
      sourceInformation(`$composer`, "CC(remember):HomeScreen.kt#9igjgp")
      val gamesChanged = `$composer`.changed(`$onOpenOverlay`)
      val gamesCallback = `$onOpenOverlay`
      val gamesCached = `$composer`.rememberedValue()
      val onGamesClick: Function0<Unit>
      // Same pattern, with Games as the overlay.
      if (gamesChanged or (gamesCached === Composer.Companion.Empty)) {
        val gamesValue = @DontMemoize { gamesCallback(MvpOverlay.Games) }
        `$composer`.updateRememberedValue(gamesValue)
        onGamesClick = gamesValue
      } else {
        onGamesClick = gamesCached as Function0<Unit>
      }
      `$composer`.endReplaceGroup()
      ProfileMenuItem(
        icon = gamesIcon,
        title = "Retos Acad\u00e9micos",
        onClick = onGamesClick,
      )
      val sermonsIcon = Icons.AutoMirrored.Filled.MenuBook
      `$composer`.startReplaceGroup(849807957)
      sourceInformation(`$composer`, "CC(remember):HomeScreen.kt#9igjgp")
      val sermonsChanged = `$composer`.changed(`$onOpenOverlay`)
      val sermonsCallback = `$onOpenOverlay`
      val sermonsCached = `$composer`.rememberedValue()
      val onSermonsClick: Function0<Unit>
      // Same pattern, with Sermons as the overlay.
      if (sermonsChanged or (sermonsCached === Composer.Companion.Empty)) {
        val sermonsValue = @DontMemoize { sermonsCallback(MvpOverlay.Sermons) }
        `$composer`.updateRememberedValue(sermonsValue)
        onSermonsClick = sermonsValue
      } else {
        onSermonsClick = sermonsCached as Function0<Unit>
      }
      `$composer`.endReplaceGroup()
      ProfileMenuItem(
        icon = sermonsIcon,
        title = "Escritor de Sermones",
        onClick = onSermonsClick,
      )
  }
}
