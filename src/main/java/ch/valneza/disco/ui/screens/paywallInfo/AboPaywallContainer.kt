package ch.valneza.disco.ui.screens.paywallInfo

import android.content.Context
import android.view.View
import ch.valneza.disco.R
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.inapp.domain.app.CartBlancheLinksHandler
import ch.valneza.unity.paywall.config.UserProfileTargetConfig
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.model.oidc.OIDCRefreshToken
import javax.inject.Inject

/**
 * What the account screen shows and does besides its list: the customer-card ("bonus program")
 * texts, the user's login state and the buttons (abo offers, account page, customer card, offers
 * link, logout).
 */
class AboPaywallContainer @Inject constructor(
    val context: Context,
    val textReplacer: CartBlancheLinksHandler,
    private val userProfileTargetConfig: UserProfileTargetConfig,
    paywallUserStatusProvider: UserStatusProvider,
    oidcLoginController: OIDCLoginController,
    private val topNavigatorController: TopNavigatorController
) {

    /** Set by the screen; the logout button calls it. */
    var logoutClickListener: (() -> Unit)? = null

    val bonusProgramInfo = BonusProgramInfo(userProfileTargetConfig)

    val userStatusProvider = UserStatus(paywallUserStatusProvider, oidcLoginController)

    val buttonClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.aplPaywallAccountAboButton -> topNavigatorController.openAboScreen(false)
            R.id.aplPaywallAccountStatusButton ->
                textReplacer.openLink(userProfileTargetConfig.getUserProfileUrl())
            R.id.aplCarteBlancheButton, R.id.aplCarteBlancheLinkTextView ->
                textReplacer.openLink(userProfileTargetConfig.bonusProgramLink)
            R.id.tv_Logout -> logoutClickListener?.invoke()
        }
    }

    /** The target's customer-card names, empty where the target has none. */
    class BonusProgramInfo(private val config: UserProfileTargetConfig) {
        val bonusProgramName: String
            get() = config.getBonusProgramName().orEmpty()
        val linkBonusName: String
            get() = config.getLinkBonusName().orEmpty()
        val bonusProgramTitle: String
            get() = config.bonusProgramTitle.orEmpty()
    }

    /** Login state: the C1/in-app status and the Piano ID (OIDC) token. */
    class UserStatus(
        private val userStatusProvider: UserStatusProvider,
        private val oidcLoginController: OIDCLoginController
    ) {
        fun isUserLoggedIn(): Boolean = userStatusProvider.isUserLoggedIn()

        val oidcRefreshToken: OIDCRefreshToken?
            get() = oidcLoginController.oidcRefreshToken
    }
}
