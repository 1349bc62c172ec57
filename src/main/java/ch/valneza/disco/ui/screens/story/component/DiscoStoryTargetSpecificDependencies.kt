/*
 * A single StoryTargetSpecificAPI object is created with the instance and returned on every
 * request. A new newsletter view is built for each element. The story library's login-status
 * listeners are wrapped in PaywallStateListener objects that report true on login and false on
 * logout. Each wrapper is kept under its library listener, so removal unregisters that same
 * wrapper.
 */
package ch.valneza.disco.ui.screens.story.component

import android.content.Context
import android.view.View
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListener
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.targetcomponents.StoryLoginStatusListener
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI

/**
 * What the app adds to the story library's pages: a story's newsletter element is the app's
 * newsletter sign-up ([NewsletterComponentLayout]), loaded and sent by its own processor; the
 * login state, the login screen and login changes are the app's own, as for the article events.
 */
class DiscoStoryTargetSpecificDependencies(
    private val context: Context,
    private val newsletterProcessor: () -> NewsletterFeedsItemNetworkProcessor,
    private val userStatusProvider: UserStatusProvider,
    private val topNavigatorController: TopNavigatorController,
    private val paywallStateListenersUpdater: PaywallStateListenersUpdater
) : StoryTargetSpecificDependencies() {

    /**
     * Keyed by the library's listener through its equals and hashCode; a repeated key keeps only
     * the latest wrapper.
     */
    private val loginListeners = HashMap<StoryLoginStatusListener, PaywallStateListener>()

    private val api = object : StoryTargetSpecificAPI {
        override fun getNewsletterView(domainArticleElement: DomainArticleElement): View =
            NewsletterComponentLayout(context).apply {
                // Uses the id "newsletter" when the element has none. The processor factory is
                // called once for each view.
                showNewsletter(domainArticleElement.id ?: "newsletter", newsletterProcessor())
            }

        override fun isUserLoggedIn(): Boolean = userStatusProvider.isUserLoggedIn()

        override fun openLoginScreen() {
            topNavigatorController.openLoginFragment()
        }

        override fun setLoginStatusListener(loginStatusListener: StoryLoginStatusListener) {
            // Only the login flag reaches the library; the session id, profile, registration flag
            // and user state are not forwarded.
            val listener = object : PaywallStateListener {
                override fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean) =
                    loginStatusListener.onLoginStatusChanged(true)

                override fun onLogout(userState: UserState) = loginStatusListener.onLoginStatusChanged(false)
            }
            loginListeners[loginStatusListener] = listener
            paywallStateListenersUpdater.addListener(listener)
        }

        override fun removeLoginStatusListener(loginStatusListener: StoryLoginStatusListener) {
            // A listener with no entry finds nothing, and the updater is left untouched.
            loginListeners.remove(loginStatusListener)?.let { paywallStateListenersUpdater.removeListener(it) }
        }
    }

    /**
     * The same object on every call, so a listener set through one call can be removed through
     * another.
     */
    override fun getStoryTargetSpecificAPI(): StoryTargetSpecificAPI = api
}
