/*
 * Turns completed purchases into e-commerce tracking events. Each public entry point passes a
 * fixed type string to handlePurchase, which picks the localized title and decides whether the
 * purchase counts as a day pass. trackEcommerce then looks up the product to get its price and
 * currency and builds an EcommerceTrackingModel. It generates the model's tracking bundle, then
 * hands the model first to the registered listeners and then to baseStatisticsManager.
 */
package ch.valneza.unity.inapp.domain.inapp

import android.app.Activity
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager
import ch.valneza.unity.disco.base.domain.events.EventsProvider
import ch.valneza.unity.disco.base.model.EcommerceTrackingModel
import ch.valneza.unity.domain.misc.string.StringProvider
import ch.valneza.unity.inapp.R
import ch.valneza.unity.inapp.domain.AboProductsManager
import ch.valneza.unity.inapp.misc.utils.InAppPurchasesUtils
import billing.iab.core.model.PurchaseInfo

@ActivityScope
class InAppPurchaseResultManager constructor(
    activity: Activity?,
    private val baseStatisticsManager: BaseStatisticsManager,
    private val aboProductsManager: AboProductsManager,
    private val stringsProvider: StringProvider
) :
    EventsProvider<EcommerceTrackingModel> {

    /**
     * Listeners registered here receive every model that trackEcommerce builds.
     */
    override var pageChangeListeners: MutableList<(EcommerceTrackingModel) -> Unit> =
        mutableListOf()

    private fun handlePurchase(skuDayPass: String, purchase: PurchaseInfo) {
        // Only the exact string "daypass" selects the day-pass title. Any other value, such as
        // "monthly", is treated as a subscription.
        val isDailyPass = skuDayPass == "daypass"

        val titleName = if (isDailyPass) {
            stringsProvider.getString(R.string.AboDayPassTitle)
        } else {
            stringsProvider.getString(R.string.AboMobileSubscription)
        }
        trackEcommerce(purchase, titleName, isDailyPass)
    }

    private fun trackEcommerce(purchase: PurchaseInfo?, titleName: String, isDailyPass: Boolean) {
        purchase?.let {
            // If aboProductsManager does not know the product, nothing is tracked and no listener
            // is notified.
            val product = aboProductsManager.getProductById(it.productId) ?: return@let
            val ecommerceTrackingModel = EcommerceTrackingModel(
                purchase.productId,
                titleName,
                purchase.purchaseToken,
                purchase.orderId,
                InAppPurchasesUtils.getPriceInDouble(product.price, product.priceCurrencyCode),
                isDailyPass,
                purchase.purchaseTime,
                product.priceCurrencyCode
            )
            ecommerceTrackingModel.generateTrackingBundle()
            notifyListeners(ecommerceTrackingModel)
            baseStatisticsManager.trackingEcommerce(ecommerceTrackingModel)
        }
    }

    public fun onDailyPassActivated(purchase: PurchaseInfo) {
        handlePurchase("daypass", purchase)
    }

    fun onSubscriptionBought(purchase: PurchaseInfo) {
        handlePurchase("monthly", purchase)
    }
}
