/*
 * Reports in-app and boutique purchases to the paywall tracking back end and refreshes Piano
 * entitlements afterwards. The init block subscribes to three triggers: login events, purchase
 * results and the activity's ON_START, and all of them lead to trackPurchasedProduct. Login and
 * ON_START go through trackSubscriptionStatus, which looks up the active day and month products
 * and retries on a handler while the subscription state is still unknown. A boutique purchase is
 * sent only if remote config allows it and a user id exists, and its callback marks the purchase
 * as synchronized before reloading entitlements.
 */
package ch.valneza.unity.inapp.domain

import android.os.Handler

import androidx.lifecycle.Lifecycle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListener
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.model.AboProduct
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unity.inapp.data.InAppPreferenceUtils
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import ch.valneza.unity.inapp.domain.inapp.InAppPurchaseResultManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.interactors.PaywallPurchaseTrackingInteractor
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

import timber.log.Timber

@ActivityScope
class InAppProductsTrackManager(
    private val dailyPassChecker: DailyPassChecker,
    private val monthlyPassChecker: MonthlyPassChecker,
    private val aboProductsManager: AboProductsManager,
    private val paywallTrackingInteractor: PaywallPurchaseTrackingInteractor,
    private val paywallStateListenersUpdater: PaywallStateListenersUpdater,
    private val inAppPurchaseResultManager: InAppPurchaseResultManager,
    private val activity: FragmentActivity,
    private val inAppManager: InAppManager,
    private val paywallSystemManager: PaywallSystemManager,
    private val oidcLoginController: OIDCLoginController,
    private val paywallUtils: PaywallUtils,
    private val discoPianoComposeController: DiscoPianoComposeController,
    private val fbValuesProvider: FirebaseConfigValuesProvider,
    private val pianoEntitlementController: PianoEntitlementController,
    private val pianoPaywallUtils: PianoPaywallUtils,
    internal val inAppPreferenceUtils: InAppPreferenceUtils
) {

    /**
     * Holds the delayed retries of trackSubscriptionStatus so that they can be cancelled as a
     * group.
     */
    private val checkHandler = Handler()

    init {
        // The logout callback does nothing, so only logins start a new status check.
        paywallStateListenersUpdater.addListener(object :
            PaywallStateListener {
            override fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean) {
                trackOnLogin()
            }

            override fun onLogout(userState: UserState) {

            }
        })

        // Direct purchase results are tracked at once, without waiting for the subscription state.
        inAppPurchaseResultManager.addListener {
            trackPurchasedProduct(it.productId, it.purchaseTime, it.isDayPass)
        }
        // Runs the status check on every ON_START, so a purchase made or restored while the
        // activity was in the background is reported when it returns.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                trackSubscriptionStatus()
            }
        })
    }


    /**
     * Builds the loading parameters from the Piano paywall utilities and passes them straight to
     * the entitlement controller, which does the loading.
     */
    internal fun reloadEntitlements(){
        val parameters = pianoPaywallUtils.providerEntitlementLoadingParameters()
        pianoEntitlementController.loadEntitlement(parameters)
    }

    private fun trackPurchasedProduct(
        productId: String?,
        purchaseTime: Long?,
        isDayPass: Boolean
    ) {
        val aboProduct = aboProductsManager.getProductById(productId!!)
        // This is false both when the product id is unknown to AboProductsManager and when the
        // product is not a boutique product.
        val isBoutique = aboProduct?.isBoutique == true

        // Use the OIDC user id if logged in via OIDC, otherwise the paywall user id
        val pianoUserId = if (paywallSystemManager.isOIDCLogin()) oidcLoginController.oidcUserData?.getC1UserId() else paywallUtils.getUserId()

        // parseBoolean is true only for "true" in any letter case, so a missing or malformed
        // config value turns the boutique call off. All three conditions must hold, for example a
        // known boutique product, config "TRUE" and a non-empty user id.
        if (java.lang.Boolean.parseBoolean(fbValuesProvider.getSendBoutiquePurchaseInfo()) && isBoutique && !pianoUserId.isNullOrEmpty()) {
            paywallTrackingInteractor.trackPurchase(
                pianoUserId,
                productId,
                purchaseTime,
                isDayPass
            ) {
                // Runs only after the boutique tracking call completes: the product id and time
                // are recorded so that isPurchaseSynchronized can report true, and then the
                // entitlements are reloaded to pick up the new access.
                Timber.d("Entitlement call after boutique call $productId $purchaseTime")
                inAppPreferenceUtils.synchronizedPurchase(productId, purchaseTime)
                reloadEntitlements()
            }
        }
        // Checked separately from the boutique branch, so one purchase can be reported through
        // both channels.
        if (paywallSystemManager.shouldSendPurchaseInfo()) {
            discoPianoComposeController.trackPurchase()
        }
    }

    private fun trackSubscriptionStatus() {
        // Drops any pending retry first, so that repeated triggers such as login followed by
        // ON_START leave at most one retry queued.
        checkHandler.removeCallbacksAndMessages(null)

        // Subscription state not known yet, check again later
        if (inAppManager.isMonthlySubscriptionAvailable == null) {
            // Keeps polling every 3 seconds until InAppManager reports a non-null availability,
            // and nothing is tracked before then.
            checkHandler.postDelayed({ trackSubscriptionStatus() }, 3000)
            return
        }

        // The day pass and month subscription checks are independent, so if both are active, both
        // products are tracked.
        if (dailyPassChecker.isDailyPassActive) {
            aboProductsManager.getDayAboProduct(object : AboProductsManager.OnAboProductFoundListener {
                override fun onAboProductFound(aboProduct: AboProduct?) {
                    // The lookup is asynchronous, and nothing is tracked if no matching product is
                    // found.
                    aboProduct ?: return
                    trackPurchasedProduct(aboProduct.id, dailyPassChecker.dailyPassTime, true)
                }
            })
        }
        if (inAppManager.isSubscriptionActive()) {
            aboProductsManager.getPurchasedMonthAboProduct(object : AboProductsManager.OnAboProductFoundListener {
                override fun onAboProductFound(aboProduct: AboProduct?) {
                    aboProduct ?: return
                    trackPurchasedProduct(
                        aboProduct.id,
                        monthlyPassChecker.monthPassTime,
                        false
                    )
                }
            })
        }
    }

    /**
     * Exposes the full status check publicly and tracks whatever is active at login time.
     */
    fun trackOnLogin() {
        trackSubscriptionStatus()
    }
}
