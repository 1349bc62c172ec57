package ch.valneza.unitystory.ui.video.extensions

import ch.valneza.unitystory.R
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

/**
 * Keeps the screen on while the video plays (and while the player view is shown).
 */
fun JWPlayerView?.updateWakeLock(enable: Boolean) {
    this?.keepScreenOn = enable
}

/**
 * Plays the fallback url stored under the tag R.id.jwPlayerFallbackUrl instead of the item that
 * failed; nothing happens without one.
 */
fun JWPlayerView?.retryWithFallback() {
    val playerView = this ?: return
    val fallbackUrl = playerView.getTag(R.id.jwPlayerFallbackUrl) as? String ?: return
    playerView.load(PlaylistItem.Builder().file(fallbackUrl).build())
    playerView.play()
}
