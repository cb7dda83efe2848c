/*
 * Shows three counts from the current HomeUiState on a rounded slate800 card, with DividerSlot
 * between them. The counts are read through state.value while composing, which ties the numbers to
 * changes in that state.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cydalin.app.ui.theme.slate800

class ProfileStatsItem(private val state: State<HomeUiState>) {
    @Composable
    fun invoke(item: LazyItemScope) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = slate800
        ) {
            // SpaceEvenly gives equal gaps around the three stats and two dividers.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Counts the routines list.
                ProfileStat("Rutas", state.value.routines.size.toString())
                DividerSlot()
                // Library total sums two lists: 3 documents and 2 videos show "5".
                ProfileStat(
                    "Biblioteca",
                    (state.value.documents.size + state.value.videos.size).toString()
                )
                DividerSlot()
                // Courses count comes from the plans list.
                ProfileStat("Cursos", state.value.plans.size.toString())
            }
        }
    }
}
