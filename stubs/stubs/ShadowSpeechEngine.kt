/*
 * STAND-IN for the device's text-to-speech engine, which the test host (Robolectric) does not
 * have: its own TextToSpeech shadow never reports the engine ready and ends each utterance at
 * once. This one, registered in src/test/resources/robolectric.properties, reports the engine
 * ready, and "speaks" each text for a time that grows with its length, until it ends or stop() is
 * called. It makes no sound.
 */
package stubs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTextToSpeech

@Implements(TextToSpeech::class)
class ShadowSpeechEngine : ShadowTextToSpeech() {
    private val handler = Handler(Looper.getMainLooper())
    private var utteranceEnd: Runnable? = null

    @Implementation
    override fun initTts(): Int {
        handler.post { onInitListener?.onInit(TextToSpeech.SUCCESS) }
        return TextToSpeech.SUCCESS
    }

    @Implementation
    override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
        if (isShutdown) return TextToSpeech.ERROR
        // queueMode is ignored: a new text always cuts the current one, even under QUEUE_ADD,
        // which a device queues.
        cancelUtterance()
        handler.post { utteranceProgressListener?.onStart(utteranceId) }
        utteranceEnd = Runnable { utteranceEnd = null; utteranceProgressListener?.onDone(utteranceId) }
            .also { handler.postDelayed(it, MILLIS_PER_CHARACTER * text.length) }
        return TextToSpeech.SUCCESS
    }

    @Implementation
    override fun stop(): Int {
        cancelUtterance()
        return super.stop()
    }

    private fun cancelUtterance() {
        utteranceEnd?.let(handler::removeCallbacks)
        utteranceEnd = null
    }

    private companion object {
        const val MILLIS_PER_CHARACTER = 70L
    }
}
