/*
 * Holds one in-app purchase and turns it into a Bundle of purchase-event parameters: an item
 * bundle (id, name, a category from isDayPass, price, quantity 1) nested in a transaction bundle
 * whose value equals that single item's price. trackingBundle stays null until
 * generateTrackingBundle runs, and each call replaces it with a new Bundle.
 */
package ch.valneza.unity.disco.base.model

import android.os.Bundle

/**
 * One in-app purchase for the e-commerce trackers; [generateTrackingBundle] builds the event
 * parameters once the model is complete.
 */
class EcommerceTrackingModel(
    val productId: String?,
    val titleName: String?,
    val purchaseToken: String?,
    val orderId: String?,
    val price: Double,
    val isDayPass: Boolean,
    val purchaseTime: Long,
    val currency: String?
) {
    var trackingBundle: Bundle? = null
        private set

    fun generateTrackingBundle(): Bundle {
        val item = Bundle().apply {
            putString("item_id", productId)
            putString("item_name", titleName)
            putString("item_category", if (isDayPass) "daypass" else "subscription")
            putDouble("price", price)
            putLong("quantity", 1)
        }
        return Bundle().apply {
            putString("transaction_id", orderId)
            putString("currency", currency)
            putDouble("value", price)
            putParcelableArray("items", arrayOf(item))
        }.also { trackingBundle = it }
    }
}
