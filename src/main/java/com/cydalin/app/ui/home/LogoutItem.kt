/*
 * Renders a full-width outlined logout button as a lazy list item, its content tinted with the
 * theme's error color. A tap hands onLogout to vm.logout instead of calling it directly.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

internal class LogoutItem(
  private val vm: HomeViewModel,
  private val onLogout: () -> Unit,
) {
  @Composable
  fun invoke(item: LazyItemScope) {
    val composer = currentComposer
    sourceInformation(composer, "C526@23365L11,526@23315L68,523@23156L456:HomeScreen.kt#5ps8dw")
      OutlinedButton(
        onClick = { vm.logout(onLogout) },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        content = { Text("Cerrar sesión") },
      )
  }
}
