/* Stand-in for the Melsadex in-read video ad SDK, which no registry serves: no ad server is reached, every load ends with "no fill". Member names a/b/d/e/j are the ones the app calls (the SDK ships them obfuscated). */
package tv.melsadex.sdk.android;

public abstract class MelsadexListener {
    /** The ad is ready; the float is the media duration in seconds. */
    public void onAdLoaded(float duration) {}

    public void onAdFailedToLoad(AdFailedReason reason) {}

    public void onAdDisplayed() {}

    /** The creative asks to be closed. */
    public void closeAd() {}
}
