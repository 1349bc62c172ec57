package inapp.links

import billing.iab.core.model.PurchaseInfo
import ch.valneza.unity.disco.base.model.AboProduct
import ch.valneza.unity.inapp.domain.AboProductsManager
import ch.valneza.unity.inapp.domain.InAppProductsTrackManager
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import ch.valneza.unity.inapp.domain.inapp.InAppPurchaseResultManager
import javax.inject.Inject

/**
 * In-app purchase links ("inapp-purchase?type=<product id>"): finds the offered product and starts
 * its purchase through the store. The store's purchase results go to the e-commerce tracking,
 * whose listener, the products' track manager, syncs them with the shop.
 */
class InAppLinksManager @Inject constructor(
    aboProductsManager: AboProductsManager,
    private val inAppManager: InAppManager,
    inAppPurchaseResultManager: InAppPurchaseResultManager,
    /** Syncs the purchases with the shop on login, on each start of the activity and on each result. */
    val inAppProductsTrackManager: InAppProductsTrackManager
) {

    val purchaseManager = PurchaseManager(aboProductsManager)

    init {
        inAppManager.addPurchaseStatusListener(PurchaseResultListener(inAppPurchaseResultManager))
    }

    /**
     * Connects to the store with the licence the provider gives (once), asks it for the offer's
     * details and starts the purchase of [product].
     */
    fun purchase(product: AboProduct) {
        inAppManager.init()
        inAppManager.loadInAppProductsDetails()
        inAppManager.initiatePurchase(product)
    }

    /** Looks products up by the id the links name. */
    class PurchaseManager(private val aboProductsManager: AboProductsManager) {
        fun getProductByInternalId(id: String, listener: AboProductsManager.OnAboProductFoundListener) {
            listener.onAboProductFound(aboProductsManager.getProductById(id))
        }
    }

    /** Hands the store's day passes and subscriptions to the e-commerce tracking. */
    class PurchaseResultListener(private val resultManager: InAppPurchaseResultManager) :
        InAppManager.PurchaseStatusListener {
        override fun onDailyPassActivated(pass: PurchaseInfo) = resultManager.onDailyPassActivated(pass)
        override fun onSubscriptionBought(subscription: PurchaseInfo) = resultManager.onSubscriptionBought(subscription)
        override fun onPurchaseError() {}
    }
}
