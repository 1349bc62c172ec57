/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.events;

public class FirstFrameEvent {
}
