package ch.valneza.unity.ui.feature.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ch.valneza.unity.ui.feature.ads.data.AdType
import timber.log.Timber

/**
 * The BBW step of an ad waterfall. The BBW ad SDK is not part of this app's sources, so there is
 * never a BBW ad to show: every load reports a "bbw" failure and the waterfall moves on.
 */
class UnityBbwAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var adListener: UnityAdListener? = null

    fun loadAd(adUnitId: String?) {
        Timber.d("[ads] no BBW ad for $adUnitId")
        reset()
        adListener?.onAdFailedToLoad(AdType.NAME_BBW)
    }

    /**
     * A shown BBW ad is told whether it is on screen; with none shown there is nothing to tell.
     */
    fun checkViewVisibility() {}

    fun reset() {
        removeAllViews()
        visibility = GONE
    }
}
