/*
 * Recognises a paywall completion URL by its host and, when the host matches, reports the outcome
 * to statistics and turns the URL's query values into a logged-in session. checkUrl is the entry
 * point. It sends the statistics action before handling the login, so the action is reported even
 * when the URL carries no session_id. Both steps read the same constructor values: feed decides
 * whether statistics are sent and which listener callback fires, and isRegistration picks the
 * action and is passed on to the session.
 */
package ch.valneza.unity.paywall.domain

import android.net.Uri
import android.text.TextUtils

import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing
import ch.valneza.unity.disco.base.model.PaywallFeed
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.ui.LoginFragmentListener

class LoginSuccessProcessor(
    val baseStatisticsManager: BaseStatisticsManager,
    val listener: LoginFragmentListener?,
    val paywallUtils: PaywallUtils,
    val feed: PaywallFeed?,
    val isRegistration: Boolean
) {

    /**
     * user_id and email may be null and are stored as they are; only a non-empty session_id leads
     * to paywallUtils.onLogin and a listener callback, so a success host without a session changes
     * nothing here.
     */
    private fun handleLogin(url: String) {
        val parsedUri = Uri.parse(url)
        val sessionId = parsedUri.getQueryParameter("session_id")
        val email: String? = parsedUri.getQueryParameter("email")
        val userId: String? = parsedUri.getQueryParameter("user_id")

        if (!TextUtils.isEmpty(sessionId)) {
            val user = UserProfile().apply {
                this.userId = userId
                this.email = email
            }
            paywallUtils.onLogin(sessionId, user, isRegistration)
            listener?.let {
                if (feed != null)
                    it.onLoginSuccessFromDetails(feed)
                else {
                    it.onLoginSuccess(isRegistration)
                }
            }
        }
    }

    private fun sendActionToServer(host: String) {
        if (feed != null) {
            // Registration takes precedence over the host, so a registration with the activation
            // host still reports "register"; otherwise only the activation host gives "activate".
            val action = if (isRegistration) "register" else {
                if (PaywallConfig.ACTIVATE_DIGITAL_SUBSCRIBTION == host)
                    "activate"
                else
                    "login"
            }
            baseStatisticsManager.paywallOverlayResult(feed, action)
        }
    }

    /**
     * Returns true only for the three success hosts, telling the caller the URL was consumed; any
     * other host returns false with no side effects.
     */
    fun checkUrl(url: String): Boolean {
        val host = UrlProcessing.getHostFromUrl(url)
        return if (PaywallConfig.LOGIN_SUCCESS == host || PaywallConfig.REGISTRATION_SUCCESS == host ||
            PaywallConfig.ACTIVATE_DIGITAL_SUBSCRIBTION == host
        ) {
            sendActionToServer(host)
            handleLogin(url)
            true
        } else false
    }

}
