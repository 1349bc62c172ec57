/*
 * Holds the paywall screen state for observers. A listener registered on the paywall manager at
 * construction rebuilds the item list whenever the paywall status changes, or opens login when the
 * user is no longer obligated. Logout takes one of two routes depending on whether the login is
 * OIDC: it either opens the provider's logout URL externally, or collects the manager's logout
 * flow into logoutResult through LogoutCollector. Links open externally under OIDC and in an
 * internal browser otherwise.
 */
package ch.valneza.disco.ui.screens.paywallInfo

import androidx.lifecycle.MutableLiveData
import ch.valneza.disco.R
import ch.valneza.disco.ui.navigation.controller.top.DiscoWebAppNavigator
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.paywall.items.PaywallItem
import ch.valneza.disco.ui.screens.paywall.items.PaywallLogoutItem
import ch.valneza.disco.ui.screens.paywall.items.PaywallSpacer
import ch.valneza.disco.ui.screens.paywall.items.PaywallUserInfo
import ch.valneza.disco.ui.screens.paywall.transformer.PaywallItemsTransformer
import ch.valneza.unity.paywall.config.UserProfileTargetConfig
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider
import ch.valneza.unity.paywall.model.paywall.PaywallUser
import ch.valneza.unity.ui.base.misc.extensions.openExternalBrowser
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class PaywallViewModel @Inject constructor(
    val paywallManager: PaywallManager,
    val topNavigatorController: TopNavigatorController,
    val paywallItemsTransformer: PaywallItemsTransformer,
    val discAppWebNavigator: DiscoWebAppNavigator,
    val userProfileTargetConfig: UserProfileTargetConfig,
    val paywallSystemManager: PaywallSystemManager,
    val userAccountConfigProvider: UserAccountConfigProvider,
) {
    /**
     * Receives every logout state from paywallManager.logout() through LogoutCollector; only the
     * non-OIDC logout path writes to it.
     */
    val logoutResult = MutableLiveData<Resource<String>>()
    val items = MutableLiveData<List<PaywallItem>>()
    val paywallStatusListener = object : PaywallManager.OnPaywallStatusChanged {
        override fun onPaywallStatusChanged(isObligated: Boolean, paywallUser: PaywallUser?) {
            // When the user is not obligated, login is opened and the current item list is left
            // unchanged.
            if (!isObligated) {
                topNavigatorController.openLogin(true)
                return
            }
            // The list is built in this order: a 30 spacer, the user's name and email, whatever
            // the transformer adds to itemList, a 42 spacer, then the logout row.
            val itemList = mutableListOf<PaywallItem>()
            // The user is read from the transformer's paywall manager rather than the callback's
            // paywallUser, so each field may be null if no user is set there.
            val user = paywallItemsTransformer.paywallManager.currentPaywallUser
            itemList.add(PaywallSpacer(30))
            itemList.add(
                PaywallUserInfo(
                    user?.firstName,
                    user?.lastName,
                    user?.email
                )
            )
            paywallItemsTransformer.addPaywallItems(null, itemList)
            itemList.add(PaywallSpacer(42))
            itemList.add(PaywallLogoutItem(paywallItemsTransformer.context.getString(R.string.Logout)))
            // This uses value rather than postValue, so this callback must run on the main thread.
            items.value = itemList
        }
    }

    init {
        // Registered at construction, so status changes update items for as long as the manager
        // keeps the listener.
        paywallManager.addListener(paywallStatusListener)
    }

    fun logout() {
        if (paywallSystemManager.isOIDCLogin()) {
            // OIDC sessions are ended by opening the provider's logout page in the external browser
            if (topNavigatorController.paywallSystemManager.isOIDCLogin()) {
                topNavigatorController.paywallSystemManager.getOIDCLogoutUrl()?.let { logoutUrl ->
                    topNavigatorController.activity.openExternalBrowser(logoutUrl, true)
                }
            }
        } else {
            // Collection runs in GlobalScope on the main dispatcher, so it is not tied to this
            // view model's lifetime.
            GlobalScope.launch(Dispatchers.Main) {
                paywallManager.logout()
                    .collect(LogoutCollector(this@PaywallViewModel))
            }
        }
    }

    fun openBrowser(url: String) {
        if (paywallSystemManager.isOIDCLogin()) {
            discAppWebNavigator.openExternalBrowser(url, true)
        } else {
            discAppWebNavigator.openInternalBrowser(url)
        }
    }
}
