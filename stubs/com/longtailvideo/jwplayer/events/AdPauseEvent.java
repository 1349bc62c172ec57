/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

public class AdPauseEvent {
    private final PlayerState oldState;

    public AdPauseEvent(PlayerState oldState) { this.oldState = oldState; }

    public PlayerState getOldState() { return oldState; }
}
