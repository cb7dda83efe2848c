/*
 * Draws one page of a vertically scrolling reader list as a lazy item. It looks the page bitmap up
 * by index in a shared map and hands it to PageItem with the display settings.
 */
package com.cydalin.app.ui.reader

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

private class ReaderVerticalPageContent(
    private val pages: Map<Int, Bitmap>,
    private val colorFilter: ColorFilter,
    private val screenWidth: Int,
    private val pageScale: Float,
    private val vm: ReaderViewModel,
) {
    @Composable
    fun LazyItemScope.Content(pageIndex: Int) {
        PageItem(
            bitmap      = pages[pageIndex],
            colorFilter = colorFilter,
            pageIndex   = pageIndex,
            screenWidth = screenWidth,
            pageScale   = pageScale,
            vm          = vm,
        )
        // The transparent 4dp divider works only as a gap between consecutive pages.
        HorizontalDivider(thickness = 4.dp, color = Color.Transparent)
    }
}
