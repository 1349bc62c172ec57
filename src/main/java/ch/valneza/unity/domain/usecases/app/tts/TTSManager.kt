/*
 * Turns a story into plain-text parts and queues them all on the text-to-speech engine, each with
 * an utterance id carrying its index, then follows progress through the engine's progress
 * listener. initTTS must run first, and its asynchronous init must succeed before anything is
 * spoken; otherwise speakFrom reports onError. The public methods and the listener share parts,
 * articleId, nextPart and the volatile playing flag. onDone advances nextPart, so pauseTTS keeps
 * the position and resumeTTS for the same story continues from it. Audio focus is requested when
 * speaking starts and given up on pause, stop and the end of the story.
 */
package ch.valneza.unity.domain.usecases.app.tts

import android.content.Context
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.text.HtmlCompat
import ch.valneza.unity.domain.misc.audio.AudioFocusHandler
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.TTSSpeed
import java.util.Locale

/**
 * Reads a story aloud with the system's text-to-speech: title, lead and the text of the body's
 * elements, one part after the other. Pausing remembers the part, so resuming goes on from it.
 */
class TTSManager(private val context: Context, private val locale: Locale = Locale.GERMAN) :
    AudioFocusHandler.OnAudioFocusChangeListener {

    private var tts: TextToSpeech? = null
    private var isReady = false
    private var callback: TTSCallback? = null
    private val audioFocusHandler by lazy { AudioFocusHandler(context, this) }
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var parts: List<String> = emptyList()
    private var articleId: String? = null
    private var nextPart = 0
    @Volatile
    private var playing = false

    fun setTTSCallback(callback: TTSCallback?) {
        this.callback = callback
    }

    fun initTTS() {
        // A second call keeps the existing engine; after shutdown tts is null again, so a new
        // engine is built.
        if (tts != null) return
        // The engine reports its init later; until this lambda runs with SUCCESS, isReady stays
        // false and speakFrom answers with onError.
        tts = TextToSpeech(context) { status ->
            isReady = status == TextToSpeech.SUCCESS
            if (isReady) {
                tts?.language = locale
                tts?.setSpeechRate(getTTSSpeedPreference().rate)
                tts?.setOnUtteranceProgressListener(progressListener)
                callback?.onInitSuccess()
            } else {
                callback?.onInitFail()
            }
        }
    }

    fun isPlaying(): Boolean = playing

    fun startTTS(article: UnityArticle?) {
        article ?: return
        parts = textParts(article)
        articleId = article.id
        nextPart = 0
        speakFrom(nextPart)
    }

    /** Goes on with the paused story; another story starts from its beginning. */
    fun resumeTTS(article: UnityArticle?) {
        article ?: return
        // A different story, or no parts yet, restarts at part 0; a story with no readable parts
        // then goes straight to onStop.
        if (article.id != articleId || parts.isEmpty()) {
            startTTS(article)
        } else {
            speakFrom(nextPart)
        }
    }

    fun pauseTTS() {
        // playing is cleared before stop, so an onDone that arrives afterwards does not move
        // nextPart.
        playing = false
        tts?.stop()
        audioFocusHandler.giveUpAudioFocus()
    }

    fun stopTTS() {
        playing = false
        // Unlike pause, stop resets the position, so the next resume of the same story starts
        // over.
        nextPart = 0
        tts?.stop()
        audioFocusHandler.giveUpAudioFocus()
    }

    fun shutdown() {
        stopTTS()
        tts?.shutdown()
        tts = null
        isReady = false
    }

    /**
     * A missing stored name, or one that no TTSSpeed value has, falls back to NORMAL.
     */
    fun getTTSSpeedPreference(): TTSSpeed =
        preferences.getString(KEY_SPEED, null)?.let { name -> TTSSpeed.values().firstOrNull { it.name == name } }
            ?: TTSSpeed.NORMAL

    fun updateSpeed(speed: TTSSpeed) {
        preferences.edit().putString(KEY_SPEED, speed.name).apply()
        tts?.setSpeechRate(speed.rate)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Other focus changes, such as a loss that allows ducking or a gain, are not reported.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            callback?.onAudioFocusLoss()
        }
    }

    private fun speakFrom(index: Int) {
        val engine = tts
        if (engine == null || !isReady) {
            callback?.onError()
            return
        }
        // An index past the end, for example 0 when there are no parts, ends reading as if the
        // story were finished.
        if (index >= parts.size) {
            stopTTS()
            callback?.onStop()
            return
        }
        audioFocusHandler.tryToGetAudioFocus()
        playing = true
        // Example: with 5 parts and index 2, part 2 flushes the queue as unity-tts-2, then parts 3
        // and 4 are appended.
        for (i in index until parts.size) {
            engine.speak(parts[i], if (i == index) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "$UTTERANCE_PREFIX$i")
        }
    }

    private val progressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {
            // While parts play in order, onDone has just moved nextPart to this index, so this
            // holds; ids that do not parse give null and never match.
            if (partIndex(utteranceId) == nextPart) callback?.onStart()
        }

        override fun onDone(utteranceId: String?) {
            val index = partIndex(utteranceId) ?: return
            // A late onDone after a pause or stop does not move the position.
            if (!playing) return
            nextPart = index + 1
            // After the last part, the position is reset so the next start or resume begins at
            // part 0.
            if (nextPart >= parts.size) {
                playing = false
                nextPart = 0
                audioFocusHandler.giveUpAudioFocus()
                callback?.onStop()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) {
            // nextPart is left as it was, so resumeTTS repeats from the part after the last
            // finished one.
            playing = false
            callback?.onError()
        }
    }

    /**
     * "unity-tts-3" gives 3; an id without a number after the prefix gives null.
     */
    private fun partIndex(utteranceId: String?) = utteranceId?.removePrefix(UTTERANCE_PREFIX)?.toIntOrNull()

    companion object {
        const val PREFERENCES_NAME = "unity_tts"
        const val KEY_SPEED = "tts_speed"
        private const val UTTERANCE_PREFIX = "unity-tts-"

        /** The story's texts in reading order, HTML removed, empty parts left out. */
        fun textParts(article: UnityArticle): List<String> {
            val content = article.content
            // The body comes from the article, then the breaking news, then the video content,
            // whichever is present first.
            val body = content?.article ?: content?.breakingnews?.body ?: content?.video?.content
            val texts = mutableListOf<String?>()
            // Title and lead fall back to the default teaser when the article has none.
            texts.add(content?.article?.title ?: content?.meta?.teaser?.default?.title)
            texts.add(content?.article?.lead?.text ?: content?.meta?.teaser?.default?.lead)
            body?.elements?.forEach { texts.add(it.content?.text) }
            // Each text is stripped of HTML and trimmed, and blank results are dropped; for
            // example, "<p> </p>" yields no part.
            return texts.mapNotNull { text ->
                text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }
                    ?.takeIf { it.isNotEmpty() }
            }
        }
    }
}
