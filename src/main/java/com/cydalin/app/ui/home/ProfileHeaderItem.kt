/*
 * Draws the top of a profile list entry: a circular avatar holding the first letter of the session
 * user's name, the full name below it, and a fixed subtitle. The letter and the name both read
 * vm.session while composing and try userNombre before userName, so the header shows whatever the
 * session holds at that moment.
 */
package com.cydalin.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cydalin.app.ui.theme.indigo600

class ProfileHeaderItem(private val vm: HomeViewModel) {
    @Composable
    fun invoke(item: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Clip comes before background so the tint fills only the 80 dp circle rather than its
            // square bounds.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
                    .background(indigo600.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // Only null triggers the fallback, so an empty userNombre yields an empty string
                // and the circle shows no letter. Example: userNombre null and userName "abc" give
                // "A".
                val name = vm.session.userNombre ?: vm.session.userName ?: "U"
                Text(
                    name.take(1).uppercase(),
                    color = indigo600,
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(12.dp))
            // Same chain as the avatar but ending in "Usuario": with both names null the circle
            // shows "U" and the title "Usuario".
            Text(
                vm.session.userNombre ?: vm.session.userName ?: "Usuario",
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            // Fixed subtitle, dimmed to half of the theme's onSurface alpha.
            Text(
                "Perfil y progreso personal",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                fontSize = 14.sp
            )
        }
    }
}
