package ch.valneza.unitystory.ui.video.handlers

import com.longtailvideo.jwplayer.JWPlayerView

/**
 * One concern of a video player view (playback state, ads, tracking): attach registers its player
 * listeners, detach removes them.
 */
interface PlayerHandler {
    fun attach(playerView: JWPlayerView?)
    fun detach()
}
