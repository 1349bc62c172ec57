package ch.valneza.disco.ui.navigation.controller.top

import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.model.WebViewDisplaySettings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.disco.ui.screens.main.model.toCategoryItemSaved
import ch.valneza.disco.ui.screens.settings.SettingsFragment
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.ui.base.BackButtonListener
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.piano.ui.PianoContainerFragment
import ch.valneza.unity.sdk.model.data.UnityArticle
import com.github.terrakok.cicerone.Cicerone
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate
import javax.inject.Inject
import ch.valneza.disco.ui.screens.menu.MenuFragment
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import android.os.Bundle
import androidx.fragment.app.Fragment
import ch.valneza.disco.ui.screens.paywallLogin.PaywallLoginContainerFragment
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.model.LoginFragmentModel

/**
 * Navigation of the activity's top container: the main screen, stories, overlays and web views.
 * MainActivity sets the container, the stack and the router in onCreate.
 */
@ActivityScope
class TopNavigatorController @Inject constructor(
    val activity: AppCompatActivity
) {

    var containerId: Int = 0
    lateinit var navigationStack: TopNavigationStack
    lateinit var router: NavigationRouter
    val routerHolder = RouterHolder()

    /** The screen on top of the stack, null before the first screen is opened. */
    var currentScreen: NavigationScreen? = null

    val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    private val listeners = mutableListOf<(NavigationEvent) -> Unit>()
    private val overlayListeners = mutableListOf<(OverlayEvent) -> Unit>()

    fun addListener(listener: (NavigationEvent) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (NavigationEvent) -> Unit) {
        listeners.remove(listener)
    }

    fun addOverlayListener(listener: (OverlayEvent) -> Unit) {
        overlayListeners.add(listener)
    }

    /** Tells the listeners of every change of the top screen, and of overlays coming and going. */
    fun onNavigationEvent(event: NavigationEvent) {
        listeners.toList().forEach { it(event) }
        val overlayChanged = event.currentScreen is Screens.OverlayScreen || event.previousScreen is Screens.OverlayScreen
        if (overlayChanged && event.currentScreen != event.previousScreen) {
            val overlayEvent = OverlayEvent(event.currentScreen as? Screens.OverlayScreen)
            overlayListeners.toList().forEach { it(overlayEvent) }
        }
    }

    /** Opens the screen on top of the current one, or in its place. */
    fun navigateTo(screen: NavigationScreen, replace: Boolean) {
        if (replace) router.replaceScreen(screen) else router.navigateTo(screen)
    }

    /**
     * Goes one screen back; a user's back first goes to the screen on top (a
     * [BackButtonListener]), which may use it up itself. Returns true when there is nothing to go
     * back to, so the caller lets the activity handle back itself.
     */
    fun navigateBack(isFromBusinessLogic: Boolean): Boolean {
        val top = currentScreen?.fragment as? BackButtonListener
        // The Piano overlay tells its listener of a user's back, then the navigator closes it.
        (currentScreen?.fragment as? PianoContainerFragment)?.takeIf { !isFromBusinessLogic }?.onBackPressed()
        if (!isFromBusinessLogic && top != null && !top.onBackPressed(false)) {
            return false
        }
        if (navigationStack.screens.size <= 1) {
            return true
        }
        router.exit()
        return false
    }

    /** Goes back to the first screen of the stack. */
    fun popToRoot() {
        router.backTo(null)
    }

    /** One Cicerone per key, so a recreated activity finds the router of its stack again. */
    class RouterHolder {
        private val cicerones = mutableMapOf<String, Cicerone<NavigationRouter>>()

        fun getOrCreate(key: String, router: NavigationRouter): Cicerone<NavigationRouter> =
            cicerones.getOrPut(key) { Cicerone.create(router) }
    }

    /** Set by the activity's component; the paywall screens ask it which login and overlay apply. */
    lateinit var paywallSystemManager: PaywallSystemManager

    val loginStatus: PaywallSystemManager
        get() = paywallSystemManager

    /** Shows a Piano Composer template over the current screen; the article (if any) goes with it. */
    fun openPianoContainer(event: Event<ShowTemplate>, article: UnityArticle?) {
        navigateTo(Screens.PianoPaywallScreen { PianoContainerFragment.newInstance(event, article) }, false)
    }

    /** A Piano event from a feed: shown like a story's, with the article if one is given. */
    fun showPianoEvent(event: Event<ShowTemplate>, article: UnityArticle?) {
        openPianoContainer(event, article)
    }

    /** Closes the paywall/login overlay on top, if the top screen is one; other screens stay. */
    fun closeOverlay(isFromBusinessLogic: Boolean) {
        if (currentScreen is Screens.OverlayScreen) {
            navigateBack(isFromBusinessLogic)
        }
    }

    /**
     * After the login overlay of a story was left with back (no login), the story stays locked:
     * leave it too.
     */
    fun navigateAfterLoginClose(isFromBusinessLogic: Boolean) {
        navigateBack(isFromBusinessLogic)
    }

    /** Opens a web page in the in-app browser over the current screen. */
    fun openWebView(webViewDisplaySettings: WebViewDisplaySettings) {
        navigateTo(Screens.WebViewScreen { WebViewFragment.newInstance(webViewDisplaySettings) }, false)
    }

    /**
     * Opens the main screen: the app's root screen when [isInitial], otherwise a main screen on
     * top showing the first of [categories] (a tag or category opened from a story).
     */
    fun openMainFragment(categories: List<DomainCategoryItem>? = null, isInitial: Boolean = false) {
        if (isInitial) {
            navigateTo(Screens.HomeScreen { MainFragment.newInstance(isRoot = true, category = null) }, true)
        } else {
            val category = categories?.firstOrNull()?.toCategoryItemSaved()
            navigateTo(Screens.CategoryScreen { MainFragment.newInstance(isRoot = false, category = category) }, false)
        }
    }

    /** The app's notification settings, asked for by the system's notification settings. */
    fun openNotificationSettings() {
        openSettings()
    }

    /** Without a connection a web page cannot load: a web view on top is closed. */
    fun backToWebFlow() {
        if (currentScreen is Screens.WebViewScreen) {
            router.exit()
        }
    }

    /**
     * Opens the C1 login web view for [model]. As a paywall overlay (over a story or feed) it is a
     * C1PaywallOverlayScreen, whose closing by back runs the paywall's follow-up; otherwise a plain
     * overlay screen. Both are closed by [closeOverlay].
     */
    fun openLoginFragment(model: LoginFragmentModel = LoginFragmentModel(false), isPaywallOverlay: Boolean = false) {
        val creator = { loginContainer(model) }
        navigateTo(if (isPaywallOverlay) Screens.C1PaywallOverlayScreen(creator) else Screens.OverlayScreen(creator), false)
    }

    /** A login overlay that the feed's paywall tracking answered. */
    fun showLoginFragment(model: LoginFragmentModel, isPaywallOverlay: Boolean) {
        openLoginFragment(model, isPaywallOverlay)
    }

    /** The registration page in the login web view. */
    fun openRegistrationFragment() {
        openLoginFragment(LoginFragmentModel(false, openUrl = PaywallConfig.PAYWALL_REGISTRATION_URL))
    }

    /** The registration/login overlay that the first start's device tracking answered. */
    fun openLoginScreen(trackingResponse: String) {
        openLoginFragment(LoginFragmentModel(false, trackingResultString = trackingResponse), true)
    }

    /** The login page, on top of the current screen or in its place. */
    fun openLogin(replace: Boolean) {
        navigateTo(Screens.OverlayScreen { loginContainer(LoginFragmentModel(false)) }, replace)
    }

    /** The abo shop (subscription offers) in the login web view, where a purchase logs in too. */
    fun openAboScreen(isFromBusinessLogic: Boolean) {
        navigateTo(Screens.SubscriptionScreen {
            loginContainer(LoginFragmentModel(false, openUrl = PaywallConfig.ABO_URL_HTTP))
        }, false)
    }

    /** The abo offers chosen from a paywall overlay. */
    fun openInAppDetailsScreen() {
        openAboScreen(true)
    }

    private fun loginContainer(model: LoginFragmentModel): Fragment =
        PaywallLoginContainerFragment().apply {
            arguments = Bundle().apply { putSerializable(PaywallLoginContainerFragment.EXTRA_LOGIN_MODEL, model) }
        }

    /** The screen on top, as the user sees it. */
    val visibleScreen: NavigationScreen?
        get() = currentScreen

    /** Opens a story by its id over the current screen. */
    fun openStoryDetails(storyId: String?, trackingModel: UnityStoryTrackModel?) {
        navigateTo(Screens.StoryDetailsScreen { StoryDetailsFragment.newInstance(null, storyId, trackingModel) }, false)
    }

    /** The comments of a story, a web page, in the in-app browser. */
    fun openComments(url: String) {
        openWebView(WebViewDisplaySettings(url = url, autoLogin = true, isInternalBrowser = true))
    }

    /** The app's start: the root main screen. */
    fun openStartScreen() {
        popToRoot()
    }

    /** Closes the menu when it is the screen on top. */
    fun closeMenu(isFromBusinessLogic: Boolean) {
        if (currentScreen?.fragment is MenuFragment) {
            navigateBack(isFromBusinessLogic)
        }
    }

    /** The app's settings. */
    fun openSettings() {
        navigateTo(Screens.SettingsScreen { SettingsFragment() }, false)
    }
}
