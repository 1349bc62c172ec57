/*
 * Answers user-status questions by combining InAppManager state, paywall login data, OIDC login
 * and Piano entitlements. On construction it registers for purchase status changes. Each
 * daily-pass activation or subscription purchase refreshes the static isInAppActivatedGlobal flag
 * and sends an InAppStatusUpdated snapshot to listeners. Month-subscription details come from a
 * fresh MonthlyPassChecker on each call, and day-pass details come from the injected
 * DailyPassChecker.
 */
package ch.valneza.unity.inapp.domain.app

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.domain.events.EventsProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.inapp.data.InAppPreferenceUtils
import ch.valneza.unity.inapp.domain.AboProductsManager
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

import billing.iab.core.model.PurchaseInfo

import java.util.ArrayList

@ActivityScope
class PaywallUserStatusController(
    private val inAppManager: InAppManager,
    private val paywallUtils: PaywallUtils,
    private val daypassChecker: DailyPassChecker,
    private val paywallSystemManager: PaywallSystemManager,
    private val oidcLoginController: OIDCLoginController,
    private val aboProductsManager: AboProductsManager,
    private val entitlementController: PianoEntitlementController,
    private val inAppPreferenceUtils: InAppPreferenceUtils
) : UserStatusProvider, EventsProvider<PaywallUserStatusController.InAppStatusUpdated> {

    companion object{
        /**
         * Shared across all instances: it starts from a new MonthlyPassChecker and is overwritten
         * with InAppManager's subscription state at construction and after every purchase event.
         */
        var isInAppActivatedGlobal = MonthlyPassChecker().isPassActive
    }
    
    init {
        inAppManager.addPurchaseStatusListener(object :
            InAppManager.PurchaseStatusListener {
            override fun onDailyPassActivated(purchase: PurchaseInfo?) {
                notifyLocalListeners(purchase)
            }

            override fun onSubscriptionBought(purchase: PurchaseInfo?) {
                notifyLocalListeners(purchase)
            }

            override fun onPurchaseError() {

            }
        })
        isInAppActivatedGlobal = isInAppSubscription()
    }

    /**
     * The flag is updated before the snapshot is sent, so listeners that read
     * isInAppActivatedGlobal see the new state.
     */
    private fun notifyLocalListeners(purchase: PurchaseInfo?) {
        isInAppActivatedGlobal = isInAppSubscription()
        notifyListeners(
            InAppStatusUpdated(
                isDailyPassActive(),
                isInAppSubscription(),
                purchase
            )
        )
    }

    override var pageChangeListeners: List<(InAppStatusUpdated) -> Unit> = ArrayList()
        set(value) {}


    /**
     * Either a day pass or an active subscription grants in-app access.
     */
    override fun isHaveInAppAccess() =
        inAppManager.isDailyPassActivated() ||
                inAppManager.isSubscriptionActive()


    /**
     * With the overlay active, only the in-app ad-free flag or an ad-free subscription counts.
     * Otherwise the ad-free subscription counts only outside OIDC login, and a Piano adfree
     * entitlement also counts. For example, an OIDC user whose only ad-free source is that
     * entitlement is ad-free here only when the overlay is off.
     */
    override fun isAdFree(): Boolean {
        val isRedesignEnabled = paywallSystemManager.isC1PaywallOverlayActive()

        return if (isRedesignEnabled) {
            inAppManager.isAdFreeUserActivated()
                    || (paywallUtils.isAdFreeSubscription())
        } else {
            (inAppManager.isAdFreeUserActivated()
                    || (paywallUtils.isAdFreeSubscription()
                    && !paywallSystemManager.isOIDCLogin()))
                    || entitlementController.entitlement?.entitlements?.adfree == true
        }
    }

    override fun isUserLoggedIn(): Boolean {
        return paywallUtils.isUserLoggedIn() || oidcLoginController.isUserLoggedIn()
    }

    /**
     * Under OIDC login, web-subscriber status comes only from the Piano premium entitlement.
     */
    override fun isUserWebSubscriber(): Boolean =
        (!paywallSystemManager.isOIDCLogin() && paywallUtils.isWebSubscriber())
                || entitlementController.entitlement?.entitlements?.premium == true

    /**
     * Any logged-in user counts as having a subscription, even without in-app access.
     */
    override fun isUserHaveAnySubscription() = isUserLoggedIn() ||
            isHaveInAppAccess()


    override fun isOIDCLogin()= paywallSystemManager.isOIDCLogin()

    /**
     * Applies only to an active subscription. It uses the product's isMobileAbo when the product
     * is found and the value is non-null, and otherwise falls back to the checker's stored flag.
     */
    override fun isOldMobileAboSubscription(): Boolean? = if (isInAppSubscription()) {
        aboProductsManager.getProductById(MonthlyPassChecker().mPassId)?.isMobileAbo
            ?: MonthlyPassChecker().isOldMobileAboSubscription
    } else false

    override fun isDailyPassActive() = inAppManager.isDailyPassActivated()

    override fun isInAppSubscription() = inAppManager.isSubscriptionActive()

    /**
     * The day pass takes precedence here, and a missing day-pass product id means not
     * synchronized. The check compares against the record that InAppProductsTrackManager writes
     * after a boutique tracking call.
     */
    override fun isPurchaseSynchronized(): Boolean {
        if (inAppManager.isDailyPassActivated()) {
            val productId = daypassChecker.dailyPassProductId ?: return false
            return inAppPreferenceUtils.isPurchaseSynchronized(productId, daypassChecker.dailyPassTime)
        } else if (inAppManager.isSubscriptionActive()) {
            val checker = MonthlyPassChecker()
            return inAppPreferenceUtils.isPurchaseSynchronized(checker.mPassId, checker.monthPassTime)
        }
        return false
    }

    /**
     * Returns an empty string instead of null when no day-pass token is stored.
     */
    override fun getDailyPassPurchaseToken(): String {
        return daypassChecker.dailyPassPurchaseToken ?: ""
    }

    override fun getSubscriptionPurchaseToken(): String {
        return MonthlyPassChecker().mPassPurchaseToken
    }

    /**
     * The subscription takes precedence over the day pass, the reverse of the order used in
     * isPurchaseSynchronized: if both are active, this returns the month product id.
     */
    override fun getProductAppId(): String? {
        return when {
            isInAppSubscription() -> MonthlyPassChecker().mPassId
            isDailyPassActive() -> daypassChecker.dailyPassProductId
            else -> null
        }
    }

    override fun getSubscriptionExpiration(): String {
        return MonthlyPassChecker().expirationDateString
    }

    /**
     * A snapshot of pass and subscription state taken when the purchase event arrived, together
     * with the purchase that caused it, if one was given.
     */
    class InAppStatusUpdated(
        val isDayPassActivated: Boolean,
        val isSubscriptionActivated: Boolean,
        val purchase: PurchaseInfo? = null
    )

}
