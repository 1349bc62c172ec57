/*
 * Ties a JW Player view's playback events to the wake lock, audio focus and a single fallback
 * retry. attach creates the AudioFocusHandler and registers five player listeners, so it must run
 * with a non-null player before any event or focus callback arrives. Play takes the wake lock and
 * asks for audio focus, while pause and complete release both. Errors and setup errors retry once
 * through the fallback URL tag, and completion allows that retry again.
 */
package ch.valneza.unitystory.ui.video.handlers

import ch.valneza.unity.domain.misc.audio.AudioFocusHandler
import ch.valneza.unitystory.R
import ch.valneza.unitystory.ui.video.extensions.retryWithFallback
import ch.valneza.unitystory.ui.video.extensions.updateWakeLock
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.events.CompleteEvent
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.events.PauseEvent
import com.longtailvideo.jwplayer.events.PlayEvent
import com.longtailvideo.jwplayer.events.SetupErrorEvent
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents

class PlaybackStateHandler : PlayerHandler, AudioFocusHandler.OnAudioFocusChangeListener,
    VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnPauseListener,
    VideoPlayerEvents.OnCompleteListener,
    VideoPlayerEvents.OnErrorListener,
    VideoPlayerEvents.OnSetupErrorListener {

    /**
     * Allows one fallback retry per playback. It is cleared when a retry starts and set again by
     * onComplete, so a further error only releases the wake lock.
     */
    private var shouldRetryOnFail = true
    private var playerView: JWPlayerView? = null

    /**
     * Assigned only when attach gets a non-null player; the callbacks that use it are registered
     * in that same branch, after the assignment.
     */
    lateinit var audioFocusHandler: AudioFocusHandler

    override fun attach(playerView: JWPlayerView?) {
        this.playerView = playerView
        playerView?.let {
            val context = it.context

            audioFocusHandler = AudioFocusHandler(context, this)

            it.addOnPlayListener(this)
            it.addOnPauseListener(this)
            it.addOnCompleteListener(this)
            it.addOnErrorListener(this)
            it.addOnSetupErrorListener(this)
        }
    }

    override fun detach() {
        this.playerView?.apply {
            removeOnPlayListener(this@PlaybackStateHandler)
            removeOnPauseListener(this@PlaybackStateHandler)
            removeOnCompleteListener(this@PlaybackStateHandler)
            removeOnErrorListener(this@PlaybackStateHandler)
            removeOnSetupErrorListener(this@PlaybackStateHandler)
        }
    }

    /**
     * A focus change value of 2 resumes a paused player, and every other value pauses a playing
     * one; players in other states are left alone.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            2 -> {
                if (playerView?.state == PlayerState.PAUSED) {
                    playerView?.play()
                }
            }
            else -> {
                if (playerView?.state == PlayerState.PLAYING) {
                    playerView?.pause()
                }
            }
        }
    }

    private fun handleError() {
        // For example, a first error with the fallback tag set retries and clears the flag, and a
        // second error takes the else branch.
        if (shouldRetryOnFail && playerView?.getTag(R.id.jwPlayerFallbackUrl) != null) {
            shouldRetryOnFail = false
            playerView.retryWithFallback()
        } else {
            playerView.updateWakeLock(false)
        }
    }

    override fun onComplete(event: CompleteEvent) {
        playerView.updateWakeLock(false)
        shouldRetryOnFail = true

        // Focus is released on completion just as on pause, so another app's audio can resume.
        audioFocusHandler.giveUpAudioFocus()
    }

    override fun onError(errorEvent: ErrorEvent) {
        handleError()
    }

    override fun onPause(event: PauseEvent) {
        playerView.updateWakeLock(false)

        audioFocusHandler.giveUpAudioFocus()
    }

    override fun onPlay(event: PlayEvent) {
        playerView.updateWakeLock(true)

        audioFocusHandler.tryToGetAudioFocus()
    }

    override fun onSetupError(event: SetupErrorEvent?) {
        handleError()
    }

}
