package inapp.links

import ch.valneza.unity.disco.base.model.AboProduct
import ch.valneza.unity.inapp.domain.AboProductsManager

/** Starts the purchase of the product a link named, when the offer has it. */
class InAppProductCallback(private val inAppLinksManager: InAppLinksManager) : AboProductsManager.OnAboProductFoundListener {

    override fun onAboProductFound(aboProduct: AboProduct?) {
        aboProduct?.let { inAppLinksManager.purchase(it) }
    }
}
