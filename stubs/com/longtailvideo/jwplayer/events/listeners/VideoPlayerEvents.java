/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.*;

public interface VideoPlayerEvents {
    interface OnPlayListener { void onPlay(PlayEvent event); }
    interface OnPauseListener { void onPause(PauseEvent event); }
    interface OnCompleteListener { void onComplete(CompleteEvent event); }
    interface OnErrorListener { void onError(ErrorEvent event); }
    interface OnSetupErrorListener { void onSetupError(SetupErrorEvent event); }
    interface OnTimeListener { void onTime(TimeEvent event); }
    interface OnFirstFrameListener { void onFirstFrame(FirstFrameEvent event); }
    interface OnSeekedListener { void onSeeked(SeekedEvent event); }
    interface OnReadyListener { void onReady(ReadyEvent event); }
}
