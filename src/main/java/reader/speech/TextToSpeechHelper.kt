/*
 * speak releases any previous engine and creates a new one. The engine's init callback starts
 * speaking only if that engine is still the current one, so a later speak or release makes an
 * older callback do nothing. start cuts the text to the engine's input limit and queues the parts
 * with ids "0" to "n-1": the start of the first part reports STARTED and the end of the last
 * reports COMPLETED. release clears the listener, which drops every later notification.
 */
package reader.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnUiThread
import java.util.Locale

/**
 * Speaks a text with the system's text to speech engine and reports its states, on the main
 * thread, to the listener given to [speak].
 */
class TextToSpeechHelper {

    private var textToSpeech: TextToSpeech? = null

    private var listener: BaseListener<TextToPlayState>? = null

    fun speak(context: Context, text: String, language: String?, listener: BaseListener<TextToPlayState>) {
        release()
        this.listener = listener
        notify(TextToPlayState.LOADING)
        // engine is declared before the constructor call so that the init callback can compare it
        // with textToSpeech.
        var engine: TextToSpeech? = null
        engine = TextToSpeech(context.applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS && engine === textToSpeech) {
                engine?.let { start(it, text, language) }
            } else if (engine === textToSpeech) {
                notify(TextToPlayState.STOPPED)
                // A failed or outdated init reports STOPPED and also hands the listener a failure
                // carrying the status.
                listener.onFailure(IllegalStateException("Text to speech initialisation failed: $status"))
            }
        }
        textToSpeech = engine
    }

    private fun start(engine: TextToSpeech, text: String, language: String?) {
        val locale = language?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()
        // A result of LANG_AVAILABLE or higher covers language, country and variant matches.
        // Negative results (data missing, not supported) leave the engine's language as it was.
        if (engine.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) engine.language = locale
        val parts = split(text, TextToSpeech.getMaxSpeechInputLength())
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
                // Utterance ids are the part indexes as strings, so "0" is the first part.
                if (utteranceId == "0") notify(TextToPlayState.STARTED)
            }

            override fun onDone(utteranceId: String) {
                // Example: with 3 parts, COMPLETED comes when part "2" is done.
                if (utteranceId == "${parts.size - 1}") notify(TextToPlayState.COMPLETED)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) = notify(TextToPlayState.STOPPED)
        })
        // QUEUE_ADD plays the parts one after another, in index order.
        parts.forEachIndexed { index, part ->
            engine.speak(part, TextToSpeech.QUEUE_ADD, null, index.toString())
        }
    }

    /**
     * Cuts the text into parts the engine accepts, at a line end or a space where one is found.
     */
    private fun split(text: String, maxLength: Int): List<String> {
        val parts = ArrayList<String>()
        var rest = text
        while (rest.length > maxLength) {
            // lastIndexOf with maxLength searches backwards from that index. The > 0 check keeps
            // the first part from being empty. The separator found starts the next part. Example:
            // with maxLength 10, "hello world again" splits into "hello", " world" and " again".
            val cut = rest.lastIndexOf('\n', maxLength).takeIf { it > 0 }
                ?: rest.lastIndexOf(' ', maxLength).takeIf { it > 0 } ?: maxLength
            parts += rest.substring(0, cut)
            rest = rest.substring(cut)
        }
        parts += rest
        return parts
    }

    fun stop() {
        textToSpeech?.stop()
        // STOPPED is reported whenever a listener is set, even if nothing was playing.
        notify(TextToPlayState.STOPPED)
    }

    /**
     * Shuts the engine down; a listener still waiting for the end of the text is told it stopped.
     */
    fun release() {
        textToSpeech?.let {
            it.stop()
            it.shutdown()
            // This runs before the listener is cleared. When speak calls release, the old listener
            // hears STOPPED before the new listener is stored.
            notify(TextToPlayState.STOPPED)
        }
        textToSpeech = null
        listener = null
    }

    private fun notify(state: TextToPlayState) {
        val target = listener ?: return
        // The target is captured before posting, so clearing the listener later does not drop a
        // notification that is already posted.
        runOnUiThread { target.onSuccessListener(state) }
    }
}
