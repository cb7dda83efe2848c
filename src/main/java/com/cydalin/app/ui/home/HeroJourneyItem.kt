/*
 * Draws the home screen's greeting card as a lazy-list item and builds its two click handlers,
 * keeping each one in a composition slot. A handler is rebuilt only when one of the inputs it
 * captures reports a change or when nothing is stored yet. Otherwise the stored lambda is reused,
 * so HeroJourneyCard gets the same handler instances across recompositions.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation

internal class HeroJourneyItem(
  private val vm: HomeViewModel,
  private val onOpenOverlay: (HomeOverlay) -> Unit,
  private val state: State<HomeUiState>,
  private val onOpenReader: (Int, String, String, String?) -> Unit,
  private val onOpenLibrary: () -> Unit,
) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val composer = currentComposer
    sourceInformation(composer, "C277@12171L35,278@12244L225,274@11999L484:HomeScreen.kt#5ps8dw")
      // Falls back to a fixed name when the session has none.
      val nombre = vm.session.userNombre ?: "Discipulo"
      // Read during composition, so the button label follows the documents list.
      val hasReader = state.value.documents.isNotEmpty()
      // Each cached handler lives in its own replaceable group, so only that handler reads and
      // writes its slot.
      composer.startReplaceGroup(-1262659398)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      val overlayChanged = composer.changed(onOpenOverlay)
      val overlayCached = composer.rememberedValue()
      val onOpenDailyBread: () -> Unit
      // Reuse the remembered click handler unless a key changed or nothing is stored yet.
      if (overlayChanged or (overlayCached === Composer.Empty)) {
        val overlayValue = @DontMemoize { onOpenOverlay(HomeOverlay.DailyBread) }
        composer.updateRememberedValue(overlayValue)
        onOpenDailyBread = overlayValue
      } else {
        onOpenDailyBread = overlayCached as () -> Unit
      }
      composer.endReplaceGroup()
      composer.startReplaceGroup(-1262656872)
      sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
      // The reader handler captures the state holder and both callbacks, so a change to any of
      // them rebuilds it.
      val readerChanged = composer.changed(state) or composer.changed(onOpenReader) or
        composer.changed(onOpenLibrary)
      val readerCached = composer.rememberedValue()
      val onReaderClick: () -> Unit
      if (readerChanged or (readerCached === Composer.Empty)) {
        val readerValue = @DontMemoize {
          // Reads the documents at click time: the first one opens in the reader, and an empty
          // list opens the library instead.
          state.value.documents.firstOrNull()?.let { doc ->
            onOpenReader(doc.id, doc.titulo, doc.url, doc.coverUrl)
          } ?: onOpenLibrary()
        }
        composer.updateRememberedValue(readerValue)
        onReaderClick = readerValue
      } else {
        onReaderClick = readerCached as () -> Unit
      }
      composer.endReplaceGroup()
      HeroJourneyCard(
        nombre = nombre,
        hasReader = hasReader,
        onOpenDailyBread = onOpenDailyBread,
        onOpenReader = onReaderClick,
      )
  }
}
