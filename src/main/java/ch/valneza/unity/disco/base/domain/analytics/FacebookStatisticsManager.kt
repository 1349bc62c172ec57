/*
 * Sends paywall, sales and page view events to the Facebook app events logger. Construction first
 * initialises the Facebook SDK if needed, activates app event logging and turns off SDK debug
 * output. Only then is the logger created, because Kotlin runs the init block and property
 * initialisers in declaration order. A paywall hit is classified by whether the article is premium
 * and whether the user status provider reports a logged-in user, and that label picks the event
 * name.
 */
package ch.valneza.unity.disco.base.domain.analytics

import android.app.Application

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.sdk.model.data.UnityArticle

import com.facebook.appevents.AppEventsLogger

import com.facebook.FacebookSdk

@ActivityScope
class FacebookStatisticsManager(application: Application, val paywallUserStatusController: UserStatusProvider) {

    // Facebook SDK setup, done before the logger is created.
    init {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application)
        }

        AppEventsLogger.activateApp(application, null)

        FacebookSdk.setIsDebugEnabled(false)
    }

    private val logger: AppEventsLogger = AppEventsLogger.newLogger(application)

    //region Helper methods
    private fun getPaywallType(feed: UnityArticle?): String {
        // The label stays empty when feed is null, and an empty label matches no branch in
        // logPaywallHitEvent, so no event is logged. For example, a premium article with a
        // logged-in user gives the premium logged-in label, which logs AboPlusPaywall.
        var paywallType = ""
        val userLoggedIn = paywallUserStatusController.isUserLoggedIn()
        feed?.let {
            paywallType = when{
                it.isPremium() -> {
                    if(userLoggedIn) "overlay-app-premium-loggedin-article"
                    else "overlay-app-premium-anonymous-article"
                }
                else -> {
                    if(userLoggedIn) "overlay-app-loggedin-article"
                    else "overlay-app-anonymous-article"
                }
            }
        }
        return paywallType
    }

    private fun logAboPlusPaywallEvent() {
        logger.logEvent("AboPlusPaywall",  null)
    }

    private fun logFinalPaywallEvent() {
        logger.logEvent("FinalPaywall",  null)
    }

    private fun logRegisterPaywallEvent() {
        logger.logEvent("RegisterPaywall",  null)
    }

    private fun logSalesTagespassEvent() {
        logger.logEvent("SalesTagespass",  null)
    }

    private fun logSalesNotTagespassEvent() {
        logger.logEvent("SalesOhneTagespass",  null)
    }

    //endregion

    //region Public Facebook Events
    fun logPaywallHitEvent(feed: UnityArticle?) {
        val paywallType = getPaywallType(feed)
        // Both premium labels log the same event. A non-premium article logs FinalPaywall for a
        // logged-in user and RegisterPaywall otherwise.
        when(paywallType) {
            "overlay-app-premium-anonymous-article", "overlay-app-premium-loggedin-article" -> logAboPlusPaywallEvent()
            "overlay-app-loggedin-article" -> logFinalPaywallEvent()
            "overlay-app-anonymous-article" -> logRegisterPaywallEvent()
        }
    }

    fun logViewContentEvent() {
        logger.logEvent("ViewContent", null)
    }

    fun logSalesEvent(isDayPass: Boolean) {
        if (isDayPass) logSalesTagespassEvent() else logSalesNotTagespassEvent()
    }

    fun logPageViewLoggedInEvent() {
        logger.logEvent("PageViewLoggedIn", null)
    }
    //endregion
}
