/*
 * Drives the on-screen controls and the load timeout for ads shown by a JW Player view. attach
 * keeps weak references to the player and, if one is among its direct children, its WebView. The
 * ad listeners are registered only when that WebView is found, and then the play/pause and mute
 * buttons are wired. An ad request posts a delayed runnable on this Handler that calls the
 * player's skipAd through JavaScript if playback has not started, and onAdPlay cancels it. A
 * completed or skipped ad hides the buttons, unmutes the player and calls onAdClosed.
 */
package ch.valneza.unitystory.ui.video.handlers

import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import ch.valneza.unity.sdk.model.data.firebase.VideoConfig
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beInvisibleIf
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unitystory.R
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.events.AdClickEvent
import com.longtailvideo.jwplayer.events.AdCompleteEvent
import com.longtailvideo.jwplayer.events.AdImpressionEvent
import com.longtailvideo.jwplayer.events.AdPauseEvent
import com.longtailvideo.jwplayer.events.AdPlayEvent
import com.longtailvideo.jwplayer.events.AdRequestEvent
import com.longtailvideo.jwplayer.events.AdSkippedEvent
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents
import java.lang.ref.WeakReference

/**
 * Being a Handler lets it post the skip timeout to the message queue of the thread whose Looper it
 * was created on, and later clear that queue with removeCallbacksAndMessages.
 */
class AdHandler(
    private val adButtonLayout: View?,
    private val videoConfig: VideoConfig?,
    private var onAdChangeListener: OnAdChangeListener? = null
) : Handler(), PlayerHandler,
    AdvertisingEvents.OnAdPlayListener,
    AdvertisingEvents.OnAdPauseListener,
    AdvertisingEvents.OnAdCompleteListener,
    AdvertisingEvents.OnAdRequestListener,
    AdvertisingEvents.OnAdSkippedListener,
    AdvertisingEvents.OnAdImpressionListener,
    AdvertisingEvents.OnAdClickListener {
    /**
     * Weak references keep this handler from holding the player or its WebView; every use goes
     * through get() and stops quietly on null.
     */
    private var playerViewRef: WeakReference<JWPlayerView>? = null
    private var webViewRef: WeakReference<WebView>? = null

    /**
     * Set by onAdPause and cleared by onAdPlay and adComplete; the play/pause button reads it to
     * choose between pause() and play().
     */
    private var isAdPaused = false
    private var isVideoAdPlaying = false

    private val skipAdRunnable = Runnable { runWhenAdRequestTimeout() }

    /**
     * The order matters: playerViewRef must be set first, because addSkipAdLoadingTimeout
     * registers the listeners through that reference rather than through the parameter.
     */
    override fun attach(playerView: JWPlayerView?) {
        this.playerViewRef = WeakReference(playerView)
        playerView?.let {
            // With no WebView child, no ad listeners are registered, so none of the ad callbacks
            // below fire for that player, although the buttons are still wired.
            if (findWebViewInPlayer(it)) {
                addSkipAdLoadingTimeout()
            }
            addAdButtonsPanel(it)
        }
    }

    /**
     * Removes the same seven listeners that attach may have added, then clears the reference so
     * later button clicks and timeouts find no player.
     */
    override fun detach() {
        playerViewRef?.get()?.apply {
            removeOnAdRequestListener(this@AdHandler)
            removeOnAdPlayListener(this@AdHandler)
            removeOnAdPauseListener(this@AdHandler)
            removeOnAdCompleteListener(this@AdHandler)
            removeOnAdSkippedListener(this@AdHandler)
            removeOnAdImpressionListener(this@AdHandler)
            removeOnAdClickListener(this@AdHandler)
        }
        playerViewRef?.clear()
    }

    // Callback for when an ad completes
    override fun onAdComplete(adCompleteEvent: AdCompleteEvent) {
        adComplete()
    }

    // Callback for when an ad is paused
    override fun onAdPause(event: AdPauseEvent?) {
        isAdPaused = true
        updatePlayState(true)
    }

    // Callback for when an ad starts
    override fun onAdPlay(adPlayEvent: AdPlayEvent) {
        isVideoAdPlaying = true
        adButtonLayout?.beVisible()
        isAdPaused = false
        updatePlayState(false)
        // Passing null removes every pending runnable and message, which cancels the skip timeout
        // posted by onAdRequest once the ad really plays.
        removeCallbacksAndMessages(null)
    }

    // Runs 5 seconds after an ad request unless the ad has started playing
    private fun runWhenAdRequestTimeout() {
        val webView = webViewRef?.get() ?: return
        val player = playerViewRef?.get() ?: return

        // Any state other than PLAYING when the delay ends, such as buffering or paused, triggers
        // skipAd in the WebView.
        if (playerViewRef?.get()?.state != PlayerState.PLAYING) {
            webView.loadUrl(JS_SKIP_AD)
        }
    }

    // Callback for when an ad is requested
    override fun onAdRequest(adRequestEvent: AdRequestEvent) {
        // If the ad is still not playing after the timeout, it is skipped via JavaScript
        postDelayed(skipAdRunnable, AD_LOAD_TIMEOUT.toLong())

        onAdChangeListener?.onAdRequest()
    }

    // Callback for when ad is skipped
    override fun onAdSkipped(adSkippedEvent: AdSkippedEvent) {
        adComplete()
    }

    // Callback for when user clicks the ad
    override fun onAdClick(adClickEvent: AdClickEvent) {}

    // Callback for when an ad is shown
    override fun onAdImpression(adImpressionEvent: AdImpressionEvent) {}

    /**
     * When paused is true the play icon is shown so the button offers to resume; when it is false
     * the pause icon is shown.
     */
    private fun updatePlayState(paused: Boolean) {
        adButtonLayout?.findViewById<ImageView>(R.id.usivpAdPlayButton)?.apply {
            if (paused) {
                setImageResource(R.drawable.ic_unity_jw_play)
            } else {
                setImageResource(R.drawable.ic_unity_jw_pause)
            }
        }
    }

    private fun addAdButtonsPanel(playerView: JWPlayerView) {
        playerView.jwFriendlyAdObstructions?.add(adButtonLayout)
        val volumeButton = adButtonLayout?.findViewById<ImageView>(R.id.usivpAdMute)
        volumeButton?.setOnClickListener {
            val playerView = playerViewRef?.get()
            // A missing player reads as unmuted. For example, with muted false the icon becomes
            // ic_unity_jw_mute and mute is then set to true.
            val isMuted = playerView?.mute ?: false
            if (!isMuted) {
                volumeButton.setImageResource(R.drawable.ic_unity_jw_mute)
            } else {
                volumeButton.setImageResource(R.drawable.ic_unity_jw_volume)
            }
            try {
                playerView?.mute = !isMuted
            } catch (e: Exception) {
            }
        }
        val buttonPlayPause = adButtonLayout?.findViewById<ImageView>(R.id.usivpAdPlayButton)
        buttonPlayPause?.setOnClickListener {
            // The icon is not changed here; onAdPause and onAdPlay update it once the player
            // reports the new state.
            if (!isAdPaused) {
                playerViewRef?.get()?.pause()
            } else {
                playerViewRef?.get()?.play()
            }
        }

        // Kotlin's equals on a nullable receiver returns false for a null config or client, so
        // only an exact "vast" value hides the play/pause button.
        val isVastAd = videoConfig?.jwAdClient.equals("vast")
        buttonPlayPause?.beInvisibleIf(isVastAd)

        if (isVastAd) {
            adButtonLayout?.apply {
                // This converts 14 dp to pixels; at a density of 2.0 it is 28 px. Only the bottom
                // padding changes.
                val paddingBottom = (14 * playerView.context.resources.displayMetrics.density).toInt()
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
        }
    }

    /**
     * Registers this handler for all seven ad events; onAdRequest is the one that schedules the
     * skip timeout.
     */
    private fun addSkipAdLoadingTimeout() {
        playerViewRef?.get()?.apply {
            addOnAdRequestListener(this@AdHandler)
            addOnAdPlayListener(this@AdHandler)
            addOnAdPauseListener(this@AdHandler)
            addOnAdCompleteListener(this@AdHandler)
            addOnAdSkippedListener(this@AdHandler)
            addOnAdImpressionListener(this@AdHandler)
            addOnAdClickListener(this@AdHandler)
        }
    }

    // Looks for the player's WebView, used to skip a hanging ad via JavaScript
    private fun findWebViewInPlayer(view: JWPlayerView) : Boolean {
        // Only direct children are checked and the first WebView wins, so a WebView nested deeper
        // is not found.
        if (view.childCount > 0) {
            for (i in 0 until view.childCount) {
                if (view.getChildAt(i) is WebView) {
                    val webView = (view.getChildAt(i) as WebView)
                    webViewRef = WeakReference(webView)
                    return true
                }
            }
        }
        return false
    }

    // Resets the ad state once the ad is closed
    private fun adComplete() {
        isAdPaused = false
        adButtonLayout?.beGone()
        // The player is unmuted so that playback after the ad does not stay muted by the ad's mute
        // button.
        try {
            playerViewRef?.get()?.mute = false
        } catch (e: Exception) {
        }
        isVideoAdPlaying = false
        // Called for both completed and skipped ads, so the listener sees a single close event
        // either way.
        onAdChangeListener?.onAdClosed()
    }

    interface OnAdChangeListener {
        fun onAdRequest()
        fun onAdClosed()
    }

    companion object {
        /**
         * A delay in milliseconds, as postDelayed expects.
         */
        private const val AD_LOAD_TIMEOUT = 5000
        private const val JS_SKIP_AD = "javascript:(function(){jwplayer().skipAd();})()"
    }
}
