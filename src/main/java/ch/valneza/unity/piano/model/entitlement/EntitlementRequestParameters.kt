package ch.valneza.unity.piano.model.entitlement

/**
 * JSON body sent to the ghost (anonymous) entitlement endpoint.
 */
data class EntitlementRequestParameters(
    val serviceId: String,
    val deviceId: String,
    val hasSubscription: String,
    val adFree: String,
    val epaper: String,
    val platform: String,
    val receipt: String
)
