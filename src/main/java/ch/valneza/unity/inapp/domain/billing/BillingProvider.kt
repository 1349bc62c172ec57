package ch.valneza.unity.inapp.domain.billing

/**
 * Purchase state of the user as known to the store billing.
 */
interface BillingProvider {
    fun isDailyPassActivated(): Boolean

    fun isSubscriptionActive(): Boolean
}
