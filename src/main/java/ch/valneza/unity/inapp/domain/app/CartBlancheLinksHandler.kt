/*
 * Opens links either in the external browser (OIDC login) or in the in-app browser (other logins),
 * and fills a placeholder in string resources only for the German target.
 */
package ch.valneza.unity.inapp.domain.app

import android.app.Activity

import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.ui.base.navigation.AppNavigator

class CartBlancheLinksHandler(val activity: Activity,
    val navigator: AppNavigator,
    val domainConfig: UnityDomainConfig,
    val paywallSystemManager: PaywallSystemManager
) {
    fun openLink(link: String?) {
        if (paywallSystemManager.isOIDCLogin()) navigator.openExternalBrowser(link, true)
        else navigator.openInternalBrowser(link)
    }

    /**
     * For example, a resource "Valid for %s" with replacement "X" gives "Valid for X" on the
     * German target, while other targets get the raw resource text unchanged.
     */
    fun replaceText(resId: Int, replacement: String): String {
        if(!domainConfig.isGermanTarget) {
            return activity.getString(resId)
        }

        return String.format(activity.getString(resId), replacement)
    }
}
