/*
 * Holds a story screen's state and decides when the story is reported to the paywall. trackStory
 * works only while the story is visible, tracking is ready and the story is active. It then
 * collects paywallManager.trackStory(article) in coroutineScope through a PaywallModelCollector.
 * handleOldPaywallTracking applies to users without in-app access while the paywall is active. It
 * logs the tracking response, sets a navigator callback that acts on the login close status, and
 * opens the login fragment. updateType receives values from the entitlement listener and from the
 * content refresh listener that init registers.
 */
package ch.valneza.disco.ui.screens.story

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.valneza.disco.domain.analytics.AnalyticsProvider
import disco.app.core.domain.events.ContentRefreshNotifier
import ch.valneza.disco.ui.navigation.controllers.details.DetailsNavigatorController
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesListItem
import ch.valneza.disco.domain.paywall.PaywallNavigationController
import ch.valneza.disco.model.data.ArticleUpdateType
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import kotlinx.coroutines.launch
import disco.app.core.domain.feeds.DataProvider
import javax.inject.Inject
import ch.valneza.unity.paywall.events.PaywallEventsStore
import timber.log.Timber

class DetailsViewModel @Inject constructor(
    val paywallManager: PaywallManager,
    val topNavigatorController: TopNavigatorController,
    val paywallNavigatorController: PaywallNavigationController,
    val userStatusProvider: UserStatusProvider,
    @Suppress("unused") val articleActivityRepository: ArticleActivityRepository,
    @Suppress("unused") val detailsNavigatorController: DetailsNavigatorController,
    @Suppress("unused") val firebaseConfigValuesProvider: UnityFBConfigValuesProvider,
    @Suppress("unused") val provider: AnalyticsProvider,
    val paywallEventsLogger: PaywallEventsStore,
    val loginFragmentListener: LoginFragmentListener,
    val contentRefreshRequiredNotifier: ContentRefreshNotifier,
    val paywallConfig: PaywallConfig,
    @Suppress("unused") val pianoEntitlementController: PianoEntitlementController,
    val resourceProvider: DataProvider
) {

    /**
     * Must be assigned before trackStory launches, or reading it throws.
     */
    lateinit var coroutineScope: LifecycleCoroutineScope
    /**
     * While null, the coroutine trackStory launches does nothing.
     */
    var article: UnityArticle? = null
    var trackingReady = false
    /**
     * Exposed read-only; writers cast it back to MutableLiveData, whose value setter must run on
     * the main thread.
     */
    val articleStates: LiveData<List<RelatedArticlesListItem>> = MutableLiveData()
    val updateType: LiveData<ArticleUpdateType> = MutableLiveData()

    var storyVisible = true
    var storyActive = true

    /** Whether the story is the top screen; the paywall navigation sets it. Same flag as storyActive. */
    var isCurrentScreen: Boolean
        get() = storyActive
        set(value) {
            storyActive = value
        }

    /**
     * Only true emits entitlementChanged; false leaves updateType unchanged.
     */
    var entitlementLoadingListener: (Boolean) -> Unit = {
        if (it) {
            (updateType as MutableLiveData<ArticleUpdateType>).value = ArticleUpdateType.entitlementChanged
        }
    }

    /**
     * Receives this during construction, so only the properties declared above it are initialized
     * at that point.
     */
    val stateObserver = DetailsStateObserver(this)

    /**
     * Each refresh notification emits updateAfterResume, for example after the screen resumes.
     */
    val contentUpdateObserver: (Unit) -> Unit = {
        (updateType as MutableLiveData<ArticleUpdateType>).value = ArticleUpdateType.updateAfterResume
    }

    init {
        contentRefreshRequiredNotifier.addListener(contentUpdateObserver)
    }

    fun trackStory() {
        Timber.d("track story $storyVisible $trackingReady $storyActive")
        // All three flags must hold; for example, visible and active but not trackingReady tracks
        // nothing.
        if (storyVisible && trackingReady && storyActive) {
            coroutineScope.launch {
                article?.let {
                    paywallTrackEvent(it)
                }
            }
        }
    }

    /**
     * collect suspends until the flow ends, so each launched coroutine runs as long as the flow
     * inside coroutineScope.
     */
    private suspend fun paywallTrackEvent(article: UnityArticle) = paywallManager.trackStory(article).collect(PaywallModelCollector(this))

    // Close statuses reported by the login fragment
    private fun handleLoginFragmentClose(closeStatus: Int) {
        // Statuses 1 and 6 track the story again, status 2 navigates on after the close, and any
        // other status does nothing.
        when (closeStatus) {
            1 -> trackStory()
            2 -> topNavigatorController.navigateAfterLoginClose(true)
            6 -> trackStory()
        }
    }

    fun handleOldPaywallTracking(model: LoginFragmentModel) {
        // Users with in-app access, or a paywall that is not active, get no login fragment and no
        // logged response.
        if ((userStatusProvider.isHaveInAppAccess().not()) && paywallConfig.isPaywallActive) {
            val trackingResultString = model.trackingResultString
            // Joins the overlay name, the tracking result and the current epoch milliseconds with
            // colons.
            paywallEventsLogger.store.saveLastPaywallTrackingOverlayResponse("DetailsOverlay:${trackingResultString}:${System.currentTimeMillis()}")
            // Set before the fragment opens, so it is in place at close; lastCloseStatus is read
            // when the callback runs, not now.
            paywallNavigatorController.callback = {
                val status = loginFragmentListener.lastCloseStatus
                handleLoginFragmentClose(status)
            }
            topNavigatorController.openLoginFragment(model, true)
        }
    }

}
