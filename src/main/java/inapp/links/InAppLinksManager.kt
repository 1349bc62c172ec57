package inapp.links

import ch.valneza.unity.disco.base.model.AboProduct
import ch.valneza.unity.inapp.domain.AboProductsManager
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import javax.inject.Inject

/**
 * In-app purchase links ("inapp-purchase?type=<product id>"): finds the offered product and starts
 * its purchase through the store.
 */
class InAppLinksManager @Inject constructor(
    aboProductsManager: AboProductsManager,
    private val inAppManager: InAppManager
) {

    val purchaseManager = PurchaseManager(aboProductsManager)

    fun purchase(product: AboProduct) {
        inAppManager.initiatePurchase(product)
    }

    /** Looks products up by the id the links name. */
    class PurchaseManager(private val aboProductsManager: AboProductsManager) {
        fun getProductByInternalId(id: String, listener: AboProductsManager.OnAboProductFoundListener) {
            listener.onAboProductFound(aboProductsManager.getProductById(id))
        }
    }
}
