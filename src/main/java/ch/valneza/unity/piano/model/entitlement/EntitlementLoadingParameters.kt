/*
 * Carries inputs for loading entitlements, where the subscription, adFree and epaper flags are
 * yes/no strings defaulting to no.
 */
package ch.valneza.unity.piano.model.entitlement

data class EntitlementLoadingParameters(
    val c1: String? = null,
    val deviceID: String? = null,
    val hasSubscription: String = ENTITLEMENT_FALSE,
    val adFree: String = ENTITLEMENT_FALSE,
    val epaper: String = ENTITLEMENT_FALSE,
    val receipt: String = "",
    val isOldMobileAboSubscription: Boolean? = false,
    val isPurchaseSynchronized: Boolean? = null
)
