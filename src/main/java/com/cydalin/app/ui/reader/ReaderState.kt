/*
 * Reader screen status: loading, ready with page counts, or failed with a message.
 */
package com.cydalin.app.ui.reader

sealed class ReaderState {
    object Loading : ReaderState()
    data class Ready(val pageCount: Int, val initialPage: Int) : ReaderState()
    data class Error(val message: String) : ReaderState()
}
