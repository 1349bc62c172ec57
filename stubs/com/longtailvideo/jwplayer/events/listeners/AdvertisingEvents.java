/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.*;

public interface AdvertisingEvents {
    interface OnAdPlayListener { void onAdPlay(AdPlayEvent event); }
    interface OnAdPauseListener { void onAdPause(AdPauseEvent event); }
    interface OnAdCompleteListener { void onAdComplete(AdCompleteEvent event); }
    interface OnAdRequestListener { void onAdRequest(AdRequestEvent event); }
    interface OnAdSkippedListener { void onAdSkipped(AdSkippedEvent event); }
    interface OnAdImpressionListener { void onAdImpression(AdImpressionEvent event); }
    interface OnAdClickListener { void onAdClick(AdClickEvent event); }
}
