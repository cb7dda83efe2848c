/*
 * Draws a stateless composable screen with a top app bar and a placeholder body. Pressing the back
 * icon only calls the caller's onBack, so any navigation happens outside this code. The Scaffold
 * measures the top bar and hands the remaining space to the content lambda as padding.
 */
package com.cydalin.app.ui.sermons

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Pantalla del redactor de sermones.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SermonComposerScreen(onBack: () -> Unit) {
    // The content lambda must apply the Scaffold's inner padding, or the column would be drawn
    // underneath the top bar. The bar adds its own system-bar inset padding so it clears the
    // status bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Redactar sermón") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts so it still
                        // points toward the leading edge. The content description gives screen
                        // readers a spoken label.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Volver",
                        )
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                    ),
                modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            )
        },
        content = { pad ->
            Column(modifier = Modifier.fillMaxSize().padding(pad).padding(16.dp)) {
                // Fixed placeholder text that reads no state from SermonComposerUiState.
                Text("Vista previa próximamente.")
                // Adds a 12 dp vertical gap after the placeholder text inside the column, which
                // already has a 16 dp margin.
                Spacer(Modifier.height(12.dp))
            }
        },
    )
}
