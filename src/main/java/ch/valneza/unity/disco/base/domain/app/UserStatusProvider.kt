/*
 * Declares read-only questions about the user's access, covering logins, web and in-app
 * subscriptions, day pass, purchase sync and purchase tokens, so callers can ask them without
 * depending on how the answers are kept.
 */
package ch.valneza.unity.disco.base.domain.app

/**
 * What the user has access to: logins, web subscriptions and in-app purchases.
 */
interface UserStatusProvider {

    fun isHaveInAppAccess(): Boolean

    fun isAdFree(): Boolean

    fun isUserLoggedIn(): Boolean

    fun isUserWebSubscriber(): Boolean

    fun isUserHaveAnySubscription(): Boolean

    fun isOIDCLogin(): Boolean

    /**
     * The only nullable Boolean here, so callers must handle null as well as true and false.
     */
    fun isOldMobileAboSubscription(): Boolean?

    fun isDailyPassActive(): Boolean

    fun isInAppSubscription(): Boolean

    fun isPurchaseSynchronized(): Boolean

    fun getDailyPassPurchaseToken(): String

    fun getSubscriptionPurchaseToken(): String

    fun getProductAppId(): String?

    fun getSubscriptionExpiration(): String
}
