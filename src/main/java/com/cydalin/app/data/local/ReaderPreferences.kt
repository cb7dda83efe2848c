/*
 * Exposes reader settings as properties over a private preferences file, reading the stored value
 * on each get and writing it with apply on each set.
 */
package com.cydalin.app.data.local

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReaderPreferences @Inject constructor(@ApplicationContext private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("reader_prefs", Context.MODE_PRIVATE)

    /**
     * Modes are stored by enum name; a missing or unknown name, such as a renamed constant, reads
     * as DARK.
     */
    var readingMode: ReadingMode
        get() = ReadingMode.entries.find { it.name == prefs.getString("reading_mode", "DARK") } ?: ReadingMode.DARK
        set(v) = prefs.edit().putString("reading_mode", v.name).apply()

    /**
     * The same by-name lookup applies here, falling back to HORIZONTAL.
     */
    var scrollMode: ScrollMode
        get() = ScrollMode.entries.find { it.name == prefs.getString("scroll_mode", "HORIZONTAL") } ?: ScrollMode.HORIZONTAL
        set(v) = prefs.edit().putString("scroll_mode", v.name).apply()

    /**
     * Defaults to 1.0 when never set; the setter stores any float as given.
     */
    var ttsSpeed: Float
        get() = prefs.getFloat("tts_speed", 1.0f)
        set(v) = prefs.edit().putFloat("tts_speed", v).apply()

    var persistentAudioEnabled: Boolean
        get() = prefs.getBoolean("persistent_audio_enabled", false)
        set(v) = prefs.edit().putBoolean("persistent_audio_enabled", v).apply()

    var persistentAudioPaused: Boolean
        get() = prefs.getBoolean("persistent_audio_paused", false)
        set(v) = prefs.edit().putBoolean("persistent_audio_paused", v).apply()
}
