/*
 * Turns the paywall overlay's events and the login screen's callbacks into navigation on
 * TopNavigatorController, and records in lastCloseStatus how the overlay was left. The init block
 * subscribes to events from pianoOverlayListener and routes each kind either straight to the
 * navigator or to this class's own overrides, so the overlay and the login screen write to one
 * status field. Each handler that closes the overlay or opens a screen writes the status before
 * doing so. Back and a failed login that carry an article also set the tracking place and remove
 * the article's read flag.
 */
package ch.valneza.disco.domain.paywall

import android.app.Activity

import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsController
import ch.valneza.disco.model.analytics.PaywallOverlayBackEvent
import ch.valneza.disco.model.analytics.PaywallOverlayClose
import ch.valneza.disco.model.analytics.PaywallOverlayCloseWithContent
import ch.valneza.disco.model.analytics.PaywallOverlayEvent
import ch.valneza.disco.model.analytics.PaywallOverlayGoToUrl
import ch.valneza.disco.model.analytics.PaywallOverlayOpenInAppOffers
import ch.valneza.disco.model.analytics.PaywallOverlayOpenLogin
import ch.valneza.disco.model.analytics.PaywallOverlayOpenRegistration
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.disco.base.domain.events.EventsProvider
import ch.valneza.unity.disco.base.model.PaywallFeed
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.piano.ui.PianoOverlayListener
import ch.valneza.unity.ui.base.misc.extensions.openExternalBrowser
import ch.valneza.unity.ui.base.misc.extensions.openInternalBrowser
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import ch.valneza.unitystory.misc.extensions.performHapticFeedback

import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController

class PaywallLoginListenerImpl(
    private val topNavigatorController: TopNavigatorController,
    private val activity: Activity,
    private val discoAppStatusController: DiscoFirebaseEventsController,
    private val articleActivityRepository: ArticleActivityRepository,
    parselyAnalyticsHelper: ParselyAnalyticsHelper,
    private val pianoOverlayListener: PianoOverlayListener
) : LoginFragmentListener {

    /**
     * Set to 1 on login success, 2 on back or a close with the content it blocks, 3 on close, 4 on
     * login failure, 5 when offers open and 6 after a purchase; onOpenLogin resets it to 0.
     */
    override var lastCloseStatus: Int = 0

    init {
        // Only the generic type is unchecked: if pianoOverlayListener is not an EventsProvider at
        // all, construction fails with a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        (pianoOverlayListener as EventsProvider<PaywallOverlayEvent>).addListener {
            // Event types not listed here fall into the empty else branch and are ignored.
            when (it) {
                is PaywallOverlayBackEvent -> {
                    // The inner it is the article and shadows the event; without an article, back
                    // still records status 2 through onBackButtonPressed(null).
                    it.unityArticle?.let {
                        val articleFeed = PaywallFeed(
                            articleId = it.id
                        )
                        // onBackButtonPressed does not close the overlay; it only records the
                        // status and resets the article tracking.
                        onBackButtonPressed(articleFeed)
                    } ?: onBackButtonPressed(null)
                }
                is PaywallOverlayClose -> {
                    closePaywallOverlay()
                }
                is PaywallOverlayOpenLogin -> {
                    // With OIDC login the provider's login page opens in the external browser (as
                    // its logout page does); its redirect comes back as the loginSuccess deep link.
                    val oidcLoginUrl = if (topNavigatorController.loginStatus.isOIDCLogin())
                        topNavigatorController.loginStatus.getOIDCLoginUrl() else null
                    // A null URL, or a login that is not OIDC, falls back to the app's own login
                    // fragment.
                    if (oidcLoginUrl != null) {
                        topNavigatorController.activity.openExternalBrowser(oidcLoginUrl, true)
                    } else {
                        topNavigatorController.openLoginFragment()
                    }
                }
                is PaywallOverlayOpenRegistration -> {
                    topNavigatorController.openRegistrationFragment()
                }
                is PaywallOverlayOpenInAppOffers -> {
                    openAboScreen()
                }
                is PaywallOverlayCloseWithContent -> {
                    // Shares status 2 with back, but unlike back it also closes the overlay.
                    lastCloseStatus = 2
                    topNavigatorController.closeOverlay(true)
                }
                is PaywallOverlayGoToUrl -> {
                    with(it.url) {
                        // While the C1 paywall overlay is active, neither branch runs, so the URL
                        // is not opened at all.
                        if (topNavigatorController.loginStatus.isOIDCLogin() && !topNavigatorController.loginStatus.isC1PaywallOverlayActive()) {
                            topNavigatorController.activity.openExternalBrowser(this, true)
                        } else if (!topNavigatorController.loginStatus.isC1PaywallOverlayActive()) {
                            topNavigatorController.activity.openInternalBrowser(this)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Does nothing and leaves lastCloseStatus unchanged.
     */
    override fun onPaywallOverlayConversion() {
    }

    override fun closePaywallOverlay() {
        lastCloseStatus = 3
        topNavigatorController.closeOverlay(true)
    }

    /**
     * Records status 2 without closing anything. Given a feed, it sets the tracking place to
     * "afterPaywall" and removes that article's read flag.
     */
    override fun onBackButtonPressed(articleFeed: PaywallFeed?) {
        lastCloseStatus = 2
        articleFeed?.let {
            discoAppStatusController.eventsTracker.setCurrentPlace("afterPaywall")
            articleActivityRepository.removeArticleReadFlag(it.articleId)
        }
    }

    /**
     * Records status 4 before closing, then does the same article reset as back when a feed is
     * given.
     */
    override fun onLoginFail(articleFeed : PaywallFeed?) {
        lastCloseStatus = 4
        topNavigatorController.closeOverlay(true)
        topNavigatorController.closeOverlay(true)
        articleFeed?.let {
            discoAppStatusController.eventsTracker.setCurrentPlace("afterPaywall")
            articleActivityRepository.removeArticleReadFlag(it.articleId)
        }
    }

    override fun onLoginSuccess(isNewUser: Boolean) {
        // The haptic feedback comes before the status is set and the overlay closes.
        activity.performHapticFeedback(true)
        lastCloseStatus = 1
        topNavigatorController.closeOverlay(true)
    }

    /**
     * Does the same as onLoginSuccess.
     */
    override fun onLoginSuccessFromDetails(articleFeed: PaywallFeed?) {
        activity.performHapticFeedback(true)
        lastCloseStatus = 1
        topNavigatorController.closeOverlay(true)
    }

    override fun onOpenLogin() {
        // Resetting to 0 keeps the code from an earlier overlay from carrying over, so readers see
        // 0 until a handler sets a new one.
        lastCloseStatus = 0
    }

    override fun onLogout() {
        // Do nothing
    }

    override fun onUserPurchasedAbo() {
        // Only records status 6 and does not navigate.
        lastCloseStatus = 6
    }

    override fun openNativeLogin() {
        //DO Nothing
    }

    override fun openAboScreen() {
        // Also reached from PaywallOverlayOpenInAppOffers; status 5 is written before the in-app
        // details screen opens.
        lastCloseStatus = 5
        topNavigatorController.openInAppDetailsScreen()
    }
}
