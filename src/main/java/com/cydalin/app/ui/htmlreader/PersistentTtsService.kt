/*
 * Reads a text aloud sentence by sentence with the platform TextToSpeech engine. It is driven by
 * start, pause, resume and stop intents, which the companion's helpers send with startService.
 * onStartCommand splits the text into chunks and sets index and paused. speakCurrent speaks
 * chunks[index], and the utterance listener's onDone and onError call next, which advances index
 * until the list runs out. Each state change goes through publish, which writes the two
 * ReaderPreferences flags and broadcasts ACTION_STATE to this package. Engine start-up is
 * asynchronous, so speakCurrent does nothing until ready is set; the init callback then speaks the
 * current chunk unless paused.
 */
package com.cydalin.app.ui.htmlreader

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.cydalin.app.data.local.ReaderPreferences
import java.util.Locale

/**
 * Narration that keeps going while the reader is in the background. Its state (playing, paused,
 * stopped) is kept in ReaderPreferences and broadcast as ACTION_STATE to the open reader.
 */
class PersistentTtsService : Service() {

    private var tts: TextToSpeech? = null
    /**
     * Set only by the init callback on SUCCESS. Until then speakCurrent drops its call and the
     * callback catches up by speaking the current chunk; if init fails it stays false and nothing
     * is spoken.
     */
    private var ready = false
    private val chunks = mutableListOf<String>()
    /**
     * Position in chunks of the sentence being spoken. ACTION_START resets it to 0 and only next
     * advances it.
     */
    private var index = 0
    /**
     * While true, next neither advances nor speaks, so a done or error callback arriving during a
     * pause leaves index where it is.
     */
    private var paused = false
    private lateinit var prefs: ReaderPreferences

    override fun onCreate() {
        super.onCreate()
        prefs = ReaderPreferences(applicationContext)
        tts = TextToSpeech(this) { status ->
            if (status != TextToSpeech.SUCCESS) return@TextToSpeech
            ready = true
            // Voice and rate are set only here, at init, so a later change to ttsSpeed reaches
            // this service only when it is created again.
            tts?.language = Locale("es", "ES")
            tts?.setSpeechRate(prefs.ttsSpeed)
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(id: String) {}
                // Completion and error both move on, so a sentence that fails is skipped rather
                // than ending narration.
                override fun onDone(id: String) = next()
                @Deprecated("Deprecated in Java")
                override fun onError(id: String) = next()
            })
            if (!paused) speakCurrent()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                chunks.clear()
                // The lookbehind splits on whitespace after ., ! or ? and keeps the mark with its
                // sentence: "Hola. ¿Cómo estás? Bien" gives ["Hola.", "¿Cómo estás?", "Bien"].
                // Blank pieces are dropped, so a missing or empty extra gives an empty list.
                chunks.addAll(intent.getStringExtra(EXTRA_TEXT).orEmpty()
                    .split(Regex("(?<=[.!?])\\s+")).map { it.trim() }.filter { it.isNotBlank() })
                index = 0
                paused = false
                publish(enabled = chunks.isNotEmpty(), paused = false)
                // With nothing to read, the service publishes itself as disabled and stops at
                // once.
                if (chunks.isEmpty()) stopSelf() else speakCurrent()
            }
            ACTION_PAUSE -> {
                paused = true
                // stop() cuts the current utterance but index is kept, so RESUME speaks that same
                // sentence again from its start.
                tts?.stop()
                publish(enabled = true, paused = true)
            }
            ACTION_RESUME -> {
                paused = false
                publish(enabled = true, paused = false)
                // Restarts the sentence at index from its beginning. If the engine is not ready
                // yet, the init callback speaks it instead; with no chunks, nothing is spoken.
                speakCurrent()
            }
            ACTION_STOP -> {
                tts?.stop()
                publish(enabled = false, paused = false)
                stopSelf()
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // in-memory chunks and index are lost.
        return START_NOT_STICKY
    }

    /**
     * Runs after each sentence ends or fails. With 3 chunks, finishing index 2 makes index 3,
     * which equals the size, so narration is published as off and the service stops.
     */
    private fun next() {
        if (paused) return
        index++
        if (index >= chunks.size) {
            publish(enabled = false, paused = false)
            stopSelf()
        } else {
            speakCurrent()
        }
    }

    private fun speakCurrent() {
        val text = chunks.getOrNull(index) ?: return
        // QUEUE_FLUSH replaces anything queued, so each call leaves only this sentence pending.
        // The utterance id carries the index; the fifth sentence is CYDALIN_PERSISTENT_4.
        if (ready) tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "CYDALIN_PERSISTENT_$index")
    }

    /**
     * Saves the flags first and then broadcasts them. setPackage limits delivery to receivers in
     * this app.
     */
    private fun publish(enabled: Boolean, paused: Boolean) {
        prefs.persistentAudioEnabled = enabled
        prefs.persistentAudioPaused = paused
        sendBroadcast(Intent(ACTION_STATE).setPackage(packageName)
            .putExtra(EXTRA_ENABLED, enabled).putExtra(EXTRA_PAUSED, paused))
    }

    override fun onDestroy() {
        // Stops speech and releases the engine; the saved flags are not touched here.
        tts?.stop()
        tts?.shutdown()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_START = "com.cydalin.app.tts.START"
        const val ACTION_PAUSE = "com.cydalin.app.tts.PAUSE"
        const val ACTION_RESUME = "com.cydalin.app.tts.RESUME"
        const val ACTION_STOP = "com.cydalin.app.tts.STOP"
        const val ACTION_STATE = "com.cydalin.app.tts.STATE"
        const val EXTRA_TEXT = "text"
        const val EXTRA_ENABLED = "enabled"
        const val EXTRA_PAUSED = "paused"

        /**
         * Each helper builds an explicit intent for this service, and startService delivers its
         * action to onStartCommand.
         */
        fun start(context: Context, text: String) = send(context, Intent(ACTION_START).putExtra(EXTRA_TEXT, text))
        fun pause(context: Context) = send(context, Intent(ACTION_PAUSE))
        fun resume(context: Context) = send(context, Intent(ACTION_RESUME))
        fun stop(context: Context) = send(context, Intent(ACTION_STOP))

        private fun send(context: Context, intent: Intent) {
            context.startService(intent.setClass(context, PersistentTtsService::class.java))
        }
    }
}
