/*
 * Purchase details for tracking: product, token, renewal flag, package, order and signature, all
 * null by default.
 */
package ch.valneza.unity.piano.model.composer

class PianoPurchaseTrackingModel(
    val productId: String? = null,
    val purchaseToken: String? = null,
    val autoRenewing: Boolean? = null,
    val packageName: String? = null,
    val orderId: String? = null,
    val signature: String? = null,
)
