/*
 * Wraps a selection callback and one emotion as a no-argument click handler.
 */
package com.cydalin.app.ui.home

internal class DailyBreadEmotionClick(
    private val onSelect: (String) -> Unit,
    private val emotion: String
) : () -> Unit {
    override fun invoke() {
        onSelect(emotion)
    }
}
