/*
 * Defines the home screen's six tabs, each pairing a Spanish label with an icon.
 */
package com.cydalin.app.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PeopleOutline
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Sms
import androidx.compose.ui.graphics.vector.ImageVector

// ── Tab enum ──────────────────────────────────────────────────────────────────

enum class HomeTab(val label: String, val icon: ImageVector) {
    /**
     * Declaration order fixes each constant's ordinal and its place in entries and values(), so
     * moving a constant changes any code relying on those.
     */
    Start("Inicio", Icons.Default.Home),
    Library("Biblioteca", Icons.AutoMirrored.Filled.MenuBook),
    Companion("Mentor", Icons.Default.Sms),
    Community("Red", Icons.Default.PeopleOutline),
    Classroom("Aula", Icons.Default.School),
    Profile("Perfil", Icons.Default.Person)
}
