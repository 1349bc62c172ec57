package ch.valneza.unity.disco.base.domain.analytics

import ch.valneza.unity.disco.base.model.EcommerceTrackingModel
import ch.valneza.unity.disco.base.model.PaywallFeed
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager

/**
 * Paywall overlay and purchase statistics, sent through the app's tracking manager. A conversion
 * is counted once per overlay: after [setPaywallConversionTracked] with true, further conversions
 * of the same content are not sent again until the overlay's result is reported.
 */
open class BaseStatisticsManager(private val trackingManager: UnityTrackingManager) {

    private var conversionTrackedFor: String? = null
    private var isConversionTracked = false

    fun paywallOverlayConversion(feed: PaywallFeed?, action: String) {
        if (isConversionTracked && conversionTrackedFor == feed?.articleId) return
        trackingManager.trackPaywallWebEvent(
            paywallParams(EVENT_CONVERSION, feed, action), feed?.unityArticle
        )
    }

    fun setPaywallConversionTracked(isTracked: Boolean, feed: PaywallFeed?) {
        isConversionTracked = isTracked
        conversionTrackedFor = if (isTracked) feed?.articleId else null
    }

    fun paywallOverlayResult(feed: PaywallFeed?, action: String) {
        trackingManager.trackPaywallWebEvent(
            paywallParams(EVENT_RESULT, feed, action), feed?.unityArticle
        )
        setPaywallConversionTracked(false, null)
    }

    fun trackingEcommerce(model: EcommerceTrackingModel) {
        trackingManager.trackInAppPurchase(model.trackingBundle ?: model.generateTrackingBundle())
    }

    private fun paywallParams(event: String, feed: PaywallFeed?, action: String) =
        linkedMapOf("event" to event, "action" to action).apply {
            feed?.articleId?.let { put("articleId", it) }
        }

    companion object {
        const val EVENT_CONVERSION = "paywall_overlay_conversion"
        const val EVENT_RESULT = "paywall_overlay_result"
    }
}
