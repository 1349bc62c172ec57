package ch.valneza.disco.ui.screens.paywall.transformer

import android.content.Context
import ch.valneza.disco.R
import ch.valneza.disco.ui.screens.paywall.items.PaywallItem
import ch.valneza.disco.ui.screens.paywall.items.PaywallSpacer
import ch.valneza.disco.ui.screens.paywall.items.PaywallSubscriptionInfo
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.paywall.domain.PaywallManager
import javax.inject.Inject

/**
 * Builds the subscription rows of the account list from the user's status: which kind of
 * subscription (web, in-app, daily pass) the user has, or that there is none.
 */
class PaywallItemsTransformer @Inject constructor(
    val context: Context,
    val paywallManager: PaywallManager,
    private val userStatusProvider: UserStatusProvider
) {

    /**
     * Adds a spacer and the subscription line to [items]. A given [subscriptionText] is shown as
     * it is; null shows the text for the user's current status.
     */
    fun addPaywallItems(subscriptionText: String?, items: MutableList<PaywallItem>) {
        items.add(PaywallSpacer(16))
        items.add(PaywallSubscriptionInfo(subscriptionText ?: context.getString(subscriptionTextRes())))
    }

    private fun subscriptionTextRes(): Int = when {
        userStatusProvider.isUserWebSubscriber() -> R.string.pwscreens_subscription_web
        userStatusProvider.isInAppSubscription() -> R.string.pwscreens_subscription_inapp
        userStatusProvider.isDailyPassActive() -> R.string.pwscreens_subscription_daily_pass
        else -> R.string.pwscreens_subscription_none
    }
}
