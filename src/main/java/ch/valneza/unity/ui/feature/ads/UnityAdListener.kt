package ch.valneza.unity.ui.feature.ads

/**
 * Callbacks of the ad views; every one defaults to doing nothing.
 */
open class UnityAdListener {
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClose() {}
    open fun onDisplayAd() {}
    open fun onHideAd() {}
    open fun onAdFailedToLoad() {}

    /**
     * A failure of one ad type ("dfp", "bbw", "melsadex"); by default it is reported as a plain
     * failure, so listeners that only override onAdFailedToLoad() hear it too.
     */
    open fun onAdFailedToLoad(type: String) {
        onAdFailedToLoad()
    }
}
