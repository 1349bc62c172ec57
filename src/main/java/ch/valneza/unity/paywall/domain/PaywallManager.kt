/*
 * Manages paywall state for one activity. It keeps the current paywall user, passes login, logout
 * and web-subscriber events to weakly held listeners, and sends article and category tracking down
 * one of two paths. When the C1 overlay is active, tracking goes through PaywallApproachController
 * and overlay responses become LoginFragmentModel. Otherwise DiscoPianoComposeController supplies
 * a template, which is handed back through a replaying shared flow. Login and logout refresh
 * currentPaywallUser before listeners are told, and onDestroy must be called to unregister the
 * app-state listener added in init.
 */
package ch.valneza.unity.paywall.domain

import ch.valneza.unity.paywall.events.PaywallEventsStore
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.analytics.FacebookStatisticsManager
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListener
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.model.PaywallFeed
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.model.PaywallModel
import ch.valneza.unity.paywall.model.PianoModel
import ch.valneza.unity.paywall.model.TrackResult
import ch.valneza.unity.paywall.model.paywall.PaywallTrackingModel
import ch.valneza.unity.paywall.model.paywall.PaywallUser
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unitysdk.data.model.CategoryItem
import ch.valneza.unitysdk.data.model.article.ContentData
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber
import java.lang.ref.WeakReference

@ActivityScope
class PaywallManager(
    private val paywallStateListenersUpdater: PaywallStateListenersUpdater,
    private val paywallApproachController: PaywallApproachController,
    private val applicationStateManager: ApplicationStateManager,
    private val paywallUtils: PaywallUtils,
    internal val facebookStatisticsManager: FacebookStatisticsManager,
    private val paywallEventsLogger: PaywallEventsStore,
    private val paywallSystemManager: PaywallSystemManager,
    private val pianoComposeController: DiscoPianoComposeController,
    private val oidcLoginController: OIDCLoginController,
    private val pianoEntitlementController: PianoEntitlementController,
    private val pianoPaywallUtils: PianoPaywallUtils
)
{
    companion object {
        /**
         * Tracking responses are compared with this value. Only a paywallType equal to it produces
         * a LoginFragmentModel; any other type maps to null.
         */
        const val OVERLAY = "overlay"
    }

    /**
     * onWebSubscriberStatusChanged has an empty default body, so implementers only have to provide
     * onPaywallStatusChanged.
     */
    interface OnPaywallStatusChanged {
        fun onWebSubscriberStatusChanged() {}
        fun onPaywallStatusChanged(isLoggedIn: Boolean, paywallUser: PaywallUser?)
    }

    var currentStory: ArticleTeaser? = null
    /**
     * Weak references mean registration does not keep listeners alive. Cleared entries are pruned
     * in notifyListeners.
     */
    private val listeners = ArrayList<WeakReference<OnPaywallStatusChanged>>()
    var currentPaywallUser: PaywallUser? = null
    /**
     * Public and mutable. While false, app resume skips both session validation and ad-free
     * tracking.
     */
    var isValidationTrackingRequired = true

    private val applicationStateListener = object : ApplicationStateManager.SimpleAppStateListener() {
        override fun onApplicationResume() {
            // validateSession runs on every resume while the flag is true, but trackGetAdFree
            // returns early unless the C1 overlay is active.
            if (isValidationTrackingRequired) {
                paywallApproachController.validateSession()
                trackGetAdFree()
            }
        }

        override fun onApplicationPause() {}
    }

    /**
     * Registers both listeners and then computes the initial user, so currentPaywallUser is filled
     * before any caller reads it.
     */
    init {
        paywallApproachController.trackDevice(null)
        applicationStateManager.addAppStateListener(applicationStateListener)
        paywallStateListenersUpdater.addListener(object : PaywallStateListener {
            override fun onLogout(userState: UserState) {
                // The stored marker joins the logout session id and the current time in
                // milliseconds.
                paywallEventsLogger.storage.saveLogoutState("Logout:${userState.sessionId}|${System.currentTimeMillis()}")
                // The user is recomputed before notifying, so listeners receive the post-logout
                // user, normally null.
                setUserStatus()
                notifyUserStatusUpdated()
                // The entitlement is cleared and reloaded only outside the C1 overlay.
                // reloadPianoEntitlement also checks this condition on its own.
                if (!paywallSystemManager.isC1PaywallOverlayActive()){
                    pianoEntitlementController.clearEntitlement()
                    reloadPianoEntitlement()
                }
            }

            override fun onWebSubscriberStatusChanged() {
                super.onWebSubscriberStatusChanged()
                notifyWebSubscriberStatusChanged()
            }

            override fun onLogin(
                sessionId: String,
                userProfile: UserProfile,
                isRegistration: Boolean
            ) {
                trackGetAdFree()
                // OIDC logins skip storing the login marker; profile logins store it.
                if (!paywallSystemManager.isOIDCLogin())
                    paywallEventsLogger.storage.saveLoginState("Login:${sessionId}|${System.currentTimeMillis()};")
                // Returns immediately when the C1 overlay is active, so the Piano entitlement is
                // only loaded on the Piano path.
                reloadPianoEntitlement()
                setUserStatus()
                notifyUserStatusUpdated()
            }
        })
        setUserStatus()
    }

    private fun reloadPianoEntitlement(){
        if (paywallSystemManager.isC1PaywallOverlayActive()) return
        val parameters = pianoPaywallUtils.providerEntitlementLoadingParameters()
        pianoEntitlementController.loadEntitlement(parameters)
    }

    suspend fun logout(): Flow<Resource<String>> =
        paywallApproachController.logout()

    fun onDestroy() {
        applicationStateManager.removeAppStateListener(applicationStateListener)
    }

    fun addListener(listener: OnPaywallStatusChanged) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: OnPaywallStatusChanged) {
        // Matches on equality of the referent and removes every entry for it, so a listener added
        // twice is fully removed.
        listeners.removeAll { it.get() == listener }
    }

    private fun setUserStatus() {
        val isUserLoggedIn = paywallUtils.isUserLoggedIn()
        // A profile login takes precedence. An OIDC user is built only when OIDC login is enabled
        // and its controller reports a login; that user has empty names and a possibly null email.
        currentPaywallUser = if (isUserLoggedIn) paywallUtils.profile.let {
            PaywallUser(it.firstName, it.lastName, it.email)
        } else if (paywallSystemManager.isOIDCLogin() && oidcLoginController.isUserLoggedIn()) {
            PaywallUser(
                "",
                "",
                oidcLoginController.oidcUserData?.email
            )
        } else {
            null
        }
    }

    fun notifyUserStatusUpdated() {
        notifyListeners {
            // The logged-in flag is evaluated at notify time from both sources, independently of
            // currentPaywallUser. If the OIDC controller is logged in while isOIDCLogin is false,
            // listeners get true with a null user.
            it.onPaywallStatusChanged(
                paywallUtils.isUserLoggedIn() || oidcLoginController.isUserLoggedIn(),
                currentPaywallUser
            )
        }
    }

    fun notifyWebSubscriberStatusChanged() {
        notifyListeners {
            it.onWebSubscriberStatusChanged()
        }
    }

    private fun notifyListeners(callback: (OnPaywallStatusChanged) -> Unit) {
        // Cleared references are dropped first. The loop then runs over a copy, so callbacks that
        // add or remove listeners do not change the list being iterated.
        listeners.removeAll { it.get() == null }
        listeners.toList().forEach {
            it.get()?.let(callback)
        }
    }

    /**
     * Outside the C1 overlay no tracking call is made, and the caller gets a flow emitting a
     * single success(null).
     */
    suspend fun trackPaywallEvent(paywallModel: PaywallTrackingModel): Flow<Resource<out TrackResult?>> {
        if (!paywallSystemManager.isC1PaywallOverlayActive())
        return flow {
            emit(Resource.success(null))
        }
        return paywallApproachController.trackEvent(paywallModel)
    }

    /**
     * Both branches compile as Flow<PaywallModel?>, so LoginFragmentModel and PianoModel are both
     * PaywallModel subtypes.
     */
    suspend fun trackStory(teaser: UnityArticle): Flow<PaywallModel?> {
        if (paywallSystemManager.isC1PaywallOverlayActive()){
            return trackStoryOldPaywall(teaser)
        }
        // This shared flow replays the latest template, so one emitted before anyone collects is kept.
        // Callers may start collecting after the Piano callback fires.
        val flow = MutableSharedFlow<PianoModel>(replay = 1)
        // The callback is not suspending, so the emit is launched on GlobalScope. The shared flow
        // never completes, so collectors must cancel it themselves.
        pianoComposeController.executeForArticle(teaser) { template ->
            GlobalScope.launch {
                flow.emit(PianoModel(template))
            }
        }
        return flow
    }

    private fun trackGetAdFree() {
        if (!paywallSystemManager.isC1PaywallOverlayActive()) return
        GlobalScope.launch {
            // Collecting with an empty body only starts the cold flow; its results are discarded.
            paywallApproachController.trackGetAdFree().collect { }
        }
    }

    private suspend fun trackStoryOldPaywall(article: UnityArticle): Flow<LoginFragmentModel?> {
        // The category path and docType are null when the article content or any nested meta is
        // missing.
        val paywallModel = PaywallTrackingModel(
            article.id,
            article.content?.meta?.mainCategoryFullUrlPath,
            type = "article",
            docType = article.content?.meta?.teaser?.default?.paywall?.docType
        )
        return paywallApproachController.trackFeed(paywallModel)
            .map {
                val data = it.data
                // Null data also maps to null, so a non-overlay response still emits a null value
                // instead of being filtered out. A Facebook paywall hit is logged only for
                // overlays.
                if (data?.paywallType == OVERLAY) {
                    facebookStatisticsManager.logPaywallHitEvent(article)
                    LoginFragmentModel(
                        true,
                        trackingResultString = data.trackingResponse,
                        paywallFeed = PaywallFeed(
                            article.id,
                            article
                        )
                    )
                } else {
                    null
                }
            }
    }

    suspend fun trackCategory(categoryItem: CategoryItem?, contentData: ContentData?): Flow<PaywallModel?> {
        // A null categoryItem or id gives the literal text "null" here, because string templates
        // render nulls.
        val categoryId = "${categoryItem?.categoryId}"
        val fullUrlPath = categoryItem?.fullUrlPath
        // Only categoryId "1" counts as home, and this flag is passed to the Piano category call.
        val isHome =  categoryItem?.categoryId == "1"

        if (!paywallSystemManager.isC1PaywallOverlayActive()) {
            // Same replay-1 pattern as trackStory, so a template emitted before collection starts
            // is not lost.
            val flow = MutableSharedFlow<PianoModel>(replay = 1)
            pianoComposeController.executeForCategory(contentData, isHome) { template->
                GlobalScope.launch {
                    Timber.d("T1 launch $template")
                    flow.emit(PianoModel(template))
                }
            }
            return flow
        }

        return paywallApproachController.trackCategory(categoryId, fullUrlPath)
            .map {
                val data = it.data
                if (data?.paywallType == OVERLAY)
                    // Unlike the article path, there is no PaywallFeed here and no Facebook hit
                    // event.
                    LoginFragmentModel(true, trackingResultString = data.trackingResponse)
                else
                    null
            }
    }
}
