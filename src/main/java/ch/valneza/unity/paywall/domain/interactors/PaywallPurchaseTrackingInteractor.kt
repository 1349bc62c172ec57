package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unity.paywall.misc.utils.ExpirationDateUtils
import ch.valneza.unity.paywall.model.TrackingModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A interactor class that is responsible for tracking successful purchase and then sending this data to the boutique server
 *
 * @property repository A source of boutique server side communications
 * @property coroutineDispatcher provides the dispatcher the tracking request is launched on
 * @see PaywallService
 */
class PaywallPurchaseTrackingInteractor(
    private val repository: PaywallService,
    private val coroutineDispatcher: CoroutineDispatcherProvider,
    private val targetConfig: TargetConfig
) {

    companion object {
        private const val AMOUNT = 1
        private const val FORMAT_DATE = "yyyyMMdd"
    }

    private fun getPurchaseTimeExpiration(purchaseTime: Long, isDayPass: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(purchaseTime)
        if (isDayPass) {
            calendar.add(Calendar.DATE, 1)
        } else {
            calendar.add(Calendar.MONTH, 1)
        }
        // Only a day pass uses the calendar. Its expiry is the purchase day plus one, in the
        // default time zone.
        val result = if (isDayPass) {
            calendar.time
        } else {
            ExpirationDateUtils.getExpirationDate(purchaseTime)
        }
        // Locale.US keeps the output as eight ASCII digits whatever the device locale.
        return SimpleDateFormat(FORMAT_DATE, Locale.US).format(result).also {
            Timber.d("result $it")
        }
    }

    private fun getUrl(): String {
        return if (targetConfig.isIGR) {
            "https://backend.igr.shop-dev.example/contract/external"
        } else {
            "https://backend.shop.example/contract/external"
        }
    }

    /**
     * Sends the purchase to the boutique server and invokes [successCallback] once a response was received.
     * Nothing is sent when [userId] is null or empty; failures are ignored.
     *
     * @param productId current product id
     * @param purchaseTime purchase time
     */
    fun trackPurchase(
        userId: String?,
        productId: String?,
        purchaseTime: Long?,
        isDayPass: Boolean,
        successCallback: (() -> Unit)? = null
    ) {
        if(userId.isNullOrEmpty()) return
        // The request is bound to no caller lifecycle, so it still completes after the caller is
        // gone. The callback runs on this dispatcher, not necessarily the main thread.
        GlobalScope.launch(coroutineDispatcher.dispatcher) {
            // A null purchaseTime throws inside this block. The error is swallowed, so nothing is
            // sent and the callback is not invoked. Exceptions thrown by the callback are
            // swallowed as well.
            runCatching {
                val response = repository.paywallTrackPurchase(
                    getUrl(),
                    TrackingModel(
                        userId,
                        productId,
                        productId,
                        getPurchaseTimeExpiration(purchaseTime!!, isDayPass)
                    )
                )
                if (response != null) {
                    successCallback?.invoke()
                }
            }
        }
    }
}
