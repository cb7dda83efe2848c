package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

/**
 * Lazy-list item holding the full-width logout button, tinted with the theme error color.
 */
internal class ProfileContentItem4(
  private val `$vm`: HomeViewModel,
  private val `$onLogout`: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
    `$this$item`: LazyItemScope,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    sourceInformation(`$composer`, "C526@23365L11,526@23315L68,523@23156L456:HomeScreen.kt#5ps8dw")
    // Skips the whole body when the composer reports it can and the change bits show no relevant
    // change.
    if ((`$changed` and 81) == 16 && `$composer`.skipping) {
      `$composer`.skipToGroupEnd()
    } else {
      val viewModel = `$vm`
      val onLogout = `$onLogout`
      val errorColor = MaterialTheme.colorScheme.error
      // The click handler is built fresh on every recomposition rather than remembered; it
      // forwards onLogout to the view model's logout, which decides when to call it.
      OutlinedButton(
        onClick = { viewModel.logout(onLogout) },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = errorColor),
        content = `ComposableSingletons$HomeScreenKt`.`lambda-15`,
        composer = `$composer`,
        `$changed` = 805306416,
      )
    }
  }
}
