/*
 * Wraps AudioManager focus for media playback, using AudioFocusRequest on Android O and later and
 * the older stream-based call below it. One system listener, created once, forwards every focus
 * change to the caller's listener; keeping that same instance matters because the pre-O abandon
 * call is matched by listener. On O and later, giveUpAudioFocus has something to abandon only
 * after tryToGetAudioFocus has stored a request.
 */
package ch.valneza.unity.domain.misc.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Asks for and gives back the audio focus for playback; focus changes go to the listener.
 */
class AudioFocusHandler(context: Context, private val listener: OnAudioFocusChangeListener) {

    interface OnAudioFocusChangeListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val systemListener = AudioManager.OnAudioFocusChangeListener { listener.onAudioFocusChange(it) }
    private var focusRequest: AudioFocusRequest? = null

    /** True when the focus was granted. */
    fun tryToGetAudioFocus(): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener(systemListener)
                .build()
            // Stored so giveUpAudioFocus abandons this exact request; a later call replaces it.
            focusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(systemListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Any other answer, such as failed, gives false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun giveUpAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(systemListener)
        }
    }
}
