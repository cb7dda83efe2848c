/*
 * Defines the fixed set of home overlay sections. Each constant carries the Spanish title and
 * subtitle text shown for that section. The order in which the constants are declared sets their
 * ordinals and the order of entries.
 */
package com.cydalin.app.ui.home

internal enum class HomeOverlay(val title: String, val subtitle: String) {
    /**
     * Daily is declared first, so it has ordinal 0.
     */
    Daily(
        title = "Rutina diaria",
        subtitle = "Tu momento de enfoque espiritual y emocional"
    ),
    Audio(
        title = "Oraciones",
        subtitle = "Oraciones por tematica y estado emocional"
    ),
    DailyBread(
        title = "Pan diario",
        subtitle = "Devocionales por tipo de persona y contexto"
    ),
    Games(
        title = "Juegos",
        subtitle = "Gamificacion y dinamicas de crecimiento"
    ),
    Sermons(
        title = "Crear sermones",
        subtitle = "Asistente para bosquejos, puntos y cierre"
    ),
    Prayer(
        title = "Oracion",
        subtitle = "Apoyo comunitario y peticiones"
    ),
    Groups(
        title = "Comunidad",
        subtitle = "Grupos de estudio y acompanamiento"
    )
}
