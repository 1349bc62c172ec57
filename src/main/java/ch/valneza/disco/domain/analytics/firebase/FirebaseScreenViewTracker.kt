/*
 * Keeps a stack of screen-view models that follows the top-level navigator and sends a
 * "custom_screen_view" event whenever a screen becomes visible. The navigation listener registered
 * in init pushes a model on Forward or Replace and pops on Back or BackTo, then re-sends the model
 * of the screen now on top. Fragments call trackFragmentScreenView to send the current top model
 * when they appear. Slideshow views arrive through the local tracking listener and are sent
 * straight away without touching the stack. The stack and skipNextTrack are mutable state shared
 * by these entry points.
 */
package ch.valneza.disco.domain.analytics.firebase

import androidx.fragment.app.Fragment

import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager
import ch.valneza.unity.disco.base.domain.analytics.FacebookStatisticsManager
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.UnityArticle

import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import ch.valneza.disco.ui.navigation.base.Screens.AccountStatusScreen
import ch.valneza.disco.ui.navigation.base.Screens.BookmarksScreen
import ch.valneza.disco.ui.navigation.base.Screens.OnboardingScreen
import ch.valneza.disco.ui.navigation.base.Screens.SettingsScreen
import ch.valneza.disco.ui.navigation.base.Screens.SubscriptionScreen
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController

import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace

import java.util.Stack

@ActivityScope
class FirebaseScreenViewTracker(
    private val tracker: FirebaseTrackerController,
    private val topNavigatorController: TopNavigatorController,
    private val firebaseTrackingEventUtils: FirebaseTrackingEventUtils,
    private val firebaseTrackingManager: DiscoTrackingManager,
    private val facebookStatisticsManager: FacebookStatisticsManager
) {
    /**
     * The top entry is the screen currently shown. Entries with an empty name are placeholders
     * that keep the depth in step with the navigator but are never sent.
     */
    private val screenViewModelStack: Stack<FirebaseEventModel> = Stack()
    /**
     * When set, the next Back or BackTo pops without re-sending the screen below. It is cleared
     * only when such an event finds the stack non-empty.
     */
    var skipNextTrack = false

    // All other callbacks keep the interface's default behaviour.
    private val trackingListener = object : UnityTrackingManager {
        override fun trackFullscreenSlideshowCustomView(gallery: UnityArticle) {
            trackSlideshowScreenView(gallery)
        }
    }

    /** The local tracking source and the listener registered on it, for callers that unregister it. */
    val localTrackingManager: DiscoTrackingManager
        get() = firebaseTrackingManager
    val localTrackingProvider: DiscoTrackingManager
        get() = firebaseTrackingManager
    val localTrackingListener: UnityTrackingManager
        get() = trackingListener

    init {
        topNavigatorController.addListener { navigationEvent ->
            handleNavigationEvent(navigationEvent)
        }
        // Registers the listener so slideshow views reach trackSlideshowScreenView.
        firebaseTrackingManager.addLocalTrackingListener(trackingListener)
    }

    // Commands that open a screen push its model; commands that close one pop it
    // and re-send the screen view of the screen below.
    private fun handleNavigationEvent(navigationEvent: NavigationEvent) {
        when {
            navigationEvent.command is Forward || navigationEvent.command is Replace -> {
                // Replace swaps the top screen, so the old entry is dropped before the new one is
                // pushed and the depth stays the same. On an empty stack it only pushes.
                if (navigationEvent.command is Replace && screenViewModelStack.isNotEmpty()) screenViewModelStack.pop()
                when (navigationEvent.screen) {
                    is SubscriptionScreen -> pushListScreen("abonnement")
                    is BookmarksScreen -> pushListScreen("bookmarks")
                    is AccountStatusScreen -> pushListScreen("account status")
                    is SettingsScreen -> pushListScreen("settings")
                    is OnboardingScreen -> pushListScreen("onboarding")
                    else -> {
                        // Screens without a name of their own still need an entry so later pops
                        // stay aligned, and sendScreenView ignores the empty name.
                        screenViewModelStack.push(FirebaseEventModel().apply { customScreenName = "" })
                    }
                }
            }
            navigationEvent.command is Back || navigationEvent.command is BackTo -> {
                if (screenViewModelStack.isNotEmpty()) {
                    screenViewModelStack.pop()
                    // A BackTo closes every screen above its target: their entries go as well.
                    while (navigationEvent.command is BackTo && screenViewModelStack.size > topNavigatorController.navigationStack.screens.size) {
                        screenViewModelStack.pop()
                    }
                    // A placeholder on top is peeked but sends nothing, because sendScreenView
                    // returns early for an empty name.
                    if (screenViewModelStack.isNotEmpty() && !skipNextTrack) {
                        val screenViewModel = screenViewModelStack.peek()
                        sendScreenView(screenViewModel)
                    }
                    skipNextTrack = false
                }
            }
        }
    }

    /**
     * The slideshow model is never pushed, so going back does not restore it, and no Facebook
     * event is logged for it.
     */
    private fun trackSlideshowScreenView(unityArticle: UnityArticle) {
        val eventModel = FirebaseEventModel()

        eventModel.articleId = unityArticle.id
        eventModel.articleTitle = unityArticle.content?.article?.title
        eventModel.pagetype = "content"
        eventModel.customScreenName = "slideshow"

        eventModel.event = "custom_screen_view"

        tracker.trackEvent(FBTrackingEvent("custom_screen_view"), eventModel)
    }

    /**
     * Returns null on an empty stack, and an empty string when a placeholder is on top.
     */
    fun getCurrentScreenName() = if(screenViewModelStack.isNotEmpty()) screenViewModelStack.peek().customScreenName else null

    fun trackFragmentScreenView(fragment: Fragment) {
        if(screenViewModelStack.isEmpty()) return

        // A MainFragment never triggers a send here.
        if(fragment::class.java == MainFragment::class.java) {
            return
        }

        // True when the fragment's class differs from the class the current screen creates.
        // Building that fragment instance is only used for the class comparison.
        val isFeedTrack = topNavigatorController.currentScreen?.createFragment()?.javaClass != fragment::class.java

        if(isFeedTrack) {
            val feedsFragment = fragment as? FeedsFragment
            val args = feedsFragment?.categoryItem

            val areEqualsTags = (fragment::class.java == FeedsFragment::class.java &&
                    (args?.fullUrlPath == screenViewModelStack.peek().customScreenName
                            || args?.tagName == screenViewModelStack.peek().tag_name))

            val isMainTrackedOne = topNavigatorController.currentScreen?.run {
                createFragment()::class.java == MainFragment::class.java
            } ?: false

            // Such a fragment sends only if it is a FeedsFragment whose category path or tag name
            // matches the top model and the current screen builds a MainFragment. Otherwise it
            // returns without sending.
            if(!(areEqualsTags && isMainTrackedOne)) return
        }

        val screenViewModel = screenViewModelStack.peek()

        sendScreenView(screenViewModel)
    }

    /**
     * Public, so callers outside navigation can also push list-type models onto the stack.
     */
    fun pushListScreen(screenName: String) {
        val event = FirebaseEventModel().apply {
            customScreenName = screenName
            pagetype = "list"
        }

        screenViewModelStack.push(event)
    }

    fun sendScreenView(eventModel: FirebaseEventModel) {
        // `?.isEmpty() != false` is true for both a null and an empty name, so placeholders are
        // skipped.
        if(eventModel.customScreenName?.isEmpty() != false) return

        eventModel.event = "custom_screen_view"
        tracker.trackEvent(FBTrackingEvent("custom_screen_view"), eventModel)

        // Every screen view sent through this method also logs a view-content event.
        facebookStatisticsManager.logViewContentEvent()
    }
}
