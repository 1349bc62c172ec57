package ch.valneza.unity.paywall.model

/**
 * JSON body sent to the boutique (shop) backend for a purchase made in the app.
 *
 * @property validUntil expiry of the purchase, formatted yyyyMMdd
 */
data class TrackingModel(
    val userId: String?,
    val productId: String?,
    val articleId: String?,
    val validUntil: String
)
