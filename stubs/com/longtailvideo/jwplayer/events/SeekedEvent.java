/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.events;

public class SeekedEvent {
    private final double position;

    public SeekedEvent(double position) { this.position = position; }

    /** The position in seconds the player moved to. */
    public double getPosition() { return position; }
}
