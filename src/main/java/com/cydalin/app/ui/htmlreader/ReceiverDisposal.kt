package com.cydalin.app.ui.htmlreader

import android.content.BroadcastReceiver
import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Returns the dispose result, so this must be the last expression of a DisposableEffect that
 * registered the receiver.
 */
fun DisposableEffectScope.unregisterOnDispose(
    context: Context,
    receiver: BroadcastReceiver,
): DisposableEffectResult = onDispose {
    // Unregistering may throw if the receiver is no longer registered; ignore it.
    runCatching { context.unregisterReceiver(receiver) }
}
