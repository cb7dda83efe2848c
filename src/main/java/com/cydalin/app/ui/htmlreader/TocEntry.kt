/*
 * Pairs a title with an anchor string; both are required and have no defaults.
 */
package com.cydalin.app.ui.htmlreader

data class TocEntry(
    val title: String,
    val anchor: String
)
