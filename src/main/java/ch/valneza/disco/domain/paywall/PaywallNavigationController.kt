package ch.valneza.disco.domain.paywall

import android.os.Handler
import android.os.Looper

import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListener
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unity.inapp.domain.app.PaywallUserStatusController
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController

import ch.valneza.disco.ui.navigation.base.Screens.C1PaywallOverlayScreen
import ch.valneza.disco.ui.navigation.base.Screens.PianoPaywallScreen
import ch.valneza.disco.ui.navigation.base.Screens.StoryDetailsScreen
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController

/**
 * One instance per activity. Reacts to navigation, login and purchase changes and posts paywall
 * follow-up work to the main thread.
 */
@ActivityScope
class PaywallNavigationController(
    val topNavigator: TopNavigatorController,
    private val paywallStateListenersUpdater: PaywallStateListenersUpdater,
    private val paywallUserStatusController: PaywallUserStatusController,
    private val paywallSystemManager: PaywallSystemManager,
    private val paywallLoginListenerImpl: LoginFragmentListener,
    private val pianoEntitlementController: PianoEntitlementController,
    private val pianoPaywallUtils: PianoPaywallUtils
) {

    /**
     * Runnables are posted rather than run inline, so they execute after the current navigation or
     * login callback has returned.
     */
    private var handler = Handler(Looper.getMainLooper())
    var callback: (() -> Unit)? = null

    /** The feeds' name for [callback]. */
    var onLoginFragmentClosed: (() -> Unit)?
        get() = callback
        set(value) {
            callback = value
        }

    /** Set by the story screen when it is restored: whether a web view is shown over it. */
    var articleActive = false

    // Set after an in-app purchase; the overlay is closed on the next navigation to the piano paywall screen
    private var pendingPurchaseClose = false
    private var storyFragment: StoryDetailsFragment? = null

    init {
        topNavigator.addListener {
            // While the C1 overlay is active, only leaving a C1PaywallOverlayScreen through
            // Back or BackTo matters, and story tracking below is skipped.
            if (paywallSystemManager.isC1PaywallOverlayActive()) {
                (it.previousScreen as? C1PaywallOverlayScreen)?.let { screen ->
                    if (it.command is com.github.terrakok.cicerone.Back || it.command is com.github.terrakok.cicerone.BackTo) {
                        handler.post(OldPaywallFlowRunnable(this))
                    }
                }
            } else {
                (it.currentScreen as? StoryDetailsScreen)?.let { screen ->
                    val fragment = screen.getFragment() as StoryDetailsFragment
                    // Holds the shown story fragment until it is left through one of those two
                    // commands.
                    storyFragment = fragment

                    // A story just opened is not injected yet (its lateinit detailsViewModel is
                    // unset, and reading it throws): then there is nothing to mark.
                    runCatching { fragment.requireDetailsViewModel() }.getOrNull()?.isCurrentScreen = true
                    // Coming back to a story from the piano paywall through those commands posts
                    // PianoPaywallRunnable.
                    if (it.previousScreen is PianoPaywallScreen) {
                        if (it.command is com.github.terrakok.cicerone.Back || it.command is com.github.terrakok.cicerone.BackTo) {
                            handler.post(PianoPaywallRunnable(this))
                        }
                    }
                }
                (it.previousScreen as? StoryDetailsScreen)?.let { screen ->
                    val fragment = screen.getFragment() as StoryDetailsFragment
                    runCatching { fragment.requireDetailsViewModel() }.getOrNull()?.isCurrentScreen = false

                    if (it.command is com.github.terrakok.cicerone.Back || it.command is com.github.terrakok.cicerone.BackTo) {
                        storyFragment = null
                    }
                }

                // A purchase flagged by the status listener closes the overlay once the piano
                // paywall screen is current; the flag is then cleared so this runs once per
                // purchase.
                if ((it.currentScreen as? PianoPaywallScreen != null) && pendingPurchaseClose) {
                    topNavigator.closeOverlay(true)
                    pendingPurchaseClose = false
                }
            }
        }
        paywallStateListenersUpdater.addListener(object : PaywallStateListener {
            override fun onLogin(
                sessionId: String,
                userProfile: UserProfile,
                isNewUser: Boolean
            ) {
                if (!paywallSystemManager.isC1PaywallOverlayActive()) {
                    handler.post(UserStateChangedRunnable(this@PaywallNavigationController))
                }
            }

            override fun onLogout(userState: UserState) {
                //DO Nothing
            }

            override fun onWebSubscriberStatusChanged() {
                super.onWebSubscriberStatusChanged()
            }
        })

        // On a purchase, entitlements are reloaded and status 6 is set at once, while closing the
        // overlay waits for the next navigation.
        paywallUserStatusController.addListener {
            if (!paywallSystemManager.isC1PaywallOverlayActive()) {
                val params = pianoPaywallUtils.providerEntitlementLoadingParameters()
                pianoEntitlementController.loadEntitlement(params)
                paywallLoginListenerImpl.onUserPurchasedAbo()
                pendingPurchaseClose = true
            }
        }
    }

}

/**
 * The follow-ups that [PaywallNavigationController] posts to the main thread once a navigation or
 * login callback has returned. The screen that opened a paywall overlay left its follow-up in the
 * controller's callback.
 */

/** The C1 login overlay was left with back: the opener reads the close status once. */
class OldPaywallFlowRunnable(private val controller: PaywallNavigationController) : Runnable {
    override fun run() {
        val callback = controller.callback
        controller.callback = null
        callback?.invoke()
    }
}

/** The Piano overlay over a story was left with back: the story reads the close status once. */
class PianoPaywallRunnable(private val controller: PaywallNavigationController) : Runnable {
    override fun run() {
        val callback = controller.callback
        controller.callback = null
        callback?.invoke()
    }
}

/**
 * The user logged in (outside the C1 overlay flow): the shown story's follow-up runs again, e.g.
 * re-tracking the story so that it opens for the logged-in user. It stays set for later changes.
 */
class UserStateChangedRunnable(private val controller: PaywallNavigationController) : Runnable {
    override fun run() {
        controller.callback?.invoke()
    }
}
