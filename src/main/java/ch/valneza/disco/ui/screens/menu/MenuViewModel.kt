/*
 * Holds the menu's state for one activity scope and rebuilds it whenever the user's paywall or
 * subscription status may have changed. The paywall, in-app and entitlement-loading listeners all
 * take the same path: republish the user status, then post a new MenuState built from the
 * provider's current items and the stored selection, scroll and first-load fields. Because
 * LiveData.postValue hands values to the main thread, these listeners can be called from any
 * thread. The listeners only take effect once other code registers them with their sources.
 */
package ch.valneza.disco.ui.screens.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner

import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.inapp.domain.app.PaywallUserStatusController
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.model.paywall.PaywallUser
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController

import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.main.MainViewModel
import app.mobile.core.ui.screens.menu.provider.MenuItemsProvider
import app.mobile.core.ui.screens.menu.model.MenuItem
import app.mobile.core.ui.screens.menu.model.UserStatus

import javax.inject.Inject

@ActivityScope
class MenuViewModel @Inject constructor(
    val menuItemsProvider: MenuItemsProvider,
    val mainViewModel: MainViewModel,
    val paywallManager: PaywallManager,
    val userStatusProvider: UserStatusProvider,
    val paywallUserStatusController: PaywallUserStatusController,
    val topNavigatorController: TopNavigatorController,
    val screenSharedModelManager: ScreenSharedModelManager,
    val firebaseScreenViewTracker: FirebaseScreenViewTracker,
    val firebaseEventsTracker: FirebaseEventsTracker,
    val entitlementController: PianoEntitlementController,
) {

    var subscription: LifecycleOwner? = null
    /** Set when a new menu view starts observing; its first menu build restores the scroll position. */
    var isMenuObserved = false
    /**
     * Nullable so posting can be switched off; every post uses ?. and is skipped while this is
     * null.
     */
    var menuState: MutableLiveData<MenuState>? = MutableLiveData()

    var userStatus: MutableLiveData<UserStatus> = MutableLiveData()
    /**
     * These three fields are copied into each MenuState when it is built, so a later change only
     * shows up in the next build.
     */
    var selectedItemIndex = 0
    var scrollOffset = 0
    var initialLoad = true

    /**
     * Builds a snapshot of the current items together with the stored selection, scroll offset and
     * first-load flag.
     */
    fun buildMenuState(menuItems: List<MenuItem>) =
        MenuState(
            menuItems,
            selectedItemIndex,
            scrollOffset,
            initialLoad
        )

    /**
     * isActivePaywall is true if either an in-app subscription or a daily pass is active, so a
     * daily pass alone counts as an active paywall.
     */
    fun publishUserStatus() {
        userStatus.postValue(
            UserStatus(
                isUserLoggedIn = userStatusProvider.isUserLoggedIn(),
                isActivePaywall = userStatusProvider.isInAppSubscription() || userStatusProvider.isDailyPassActive(),
                isWebSubscriber = userStatusProvider.isUserWebSubscriber(),
                paywallUser = paywallManager.currentPaywallUser
            )
        )
    }

    /**
     * initialLoad is a var, so the holder of a snapshot can clear it without rebuilding the state.
     */
    class MenuState(
        val items: List<MenuItem>,
        val selectedIndex: Int,
        val scrollOffset: Int,
        var initialLoad: Boolean
    )

    val paywallStatusListener: PaywallManager.OnPaywallStatusChanged =
        object : PaywallManager.OnPaywallStatusChanged {
            /**
             * Both callbacks ignore their arguments and reread status from the providers and the
             * current paywall user.
             */
            override fun onPaywallStatusChanged(isActive: Boolean, paywallUser: PaywallUser?) {
                publishUserStatus()
                menuState?.postValue(buildMenuState(menuItemsProvider.provideMenuItemsList()))
            }

            override fun onWebSubscriberStatusChanged() {
                publishUserStatus()
                menuState?.postValue(buildMenuState(menuItemsProvider.provideMenuItemsList()))
            }
        }

    /**
     * Ignores the update's contents and does the same refresh as the paywall listener.
     */
    val inAppStatusListener: (PaywallUserStatusController.InAppStatusUpdated) -> Unit =
        {
            publishUserStatus()
            menuState?.postValue(buildMenuState(menuItemsProvider.provideMenuItemsList()))
        }

    val entitlementLoadingListener: (Boolean) -> Unit =
        { isEntitlementLoading ->
            if (isEntitlementLoading) {
                publishUserStatus()
                menuState?.postValue(buildMenuState(menuItemsProvider.provideMenuItemsList()))
            }
        }
}
