/*
 * Wraps the reader's screen content in a full-width, nearly opaque slate surface kept clear of the
 * navigation bars. It only provides that container. The view model, the context and every state
 * holder go unchanged to HtmlReaderScreenContent.
 */
package com.cydalin.app.ui.htmlreader

import android.content.Context
import android.webkit.WebView

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.cydalin.app.ui.theme.slate900

/**
 * As an extension on AnimatedVisibilityScope, it can only be called from inside an
 * AnimatedVisibility content block.
 */
@Composable
fun AnimatedVisibilityScope.HtmlReaderSurface(
    ui: State<HtmlReaderUiState>,
    vm: HtmlReaderViewModel,
    selectedText: MutableState<String>,
    showNoteDialog: MutableState<Boolean>,
    webViewRef: MutableState<WebView?>,
    highlightColor: MutableState<String>,
    dictWord: MutableState<String>,
    dictResult: MutableState<String?>,
    dictError: MutableState<String?>,
    showDictionary: MutableState<Boolean>,
    context: Context,
) {
    // The navigation-bar inset padding keeps the content above the system bar. The 0.95 alpha lets
    // whatever lies behind show faintly through.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars),
        color = slate900.copy(alpha = 0.95f),
    ) {
        // The MutableState holders are passed by reference. Any write through them is seen by the
        // caller holding the same holders.
        HtmlReaderScreenContent(
            ui = ui, vm = vm,
            selectedText = selectedText, showNoteDialog = showNoteDialog,
            webViewRef = webViewRef, highlightColor = highlightColor,
            dictWord = dictWord, dictResult = dictResult, dictError = dictError,
            showDictionary = showDictionary, context = context,
        )
    }
}
