package ch.valneza.disco.domain.analytics

import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.domain.usecases.analytics.UserInfoUtils
import javax.inject.Inject

/**
 * The user as the trackers report it: the C1 tracking id of the device as cid, the C1 user id,
 * and whether the user is logged in.
 */
class DiscoUserInfoUtils @Inject constructor(
    private val paywallUtils: PaywallUtils,
    private val userStatusProvider: UserStatusProvider
) : UserInfoUtils {

    override fun getCid(): String = paywallUtils.paywallTrackingId.orEmpty()

    override fun getUserId(): String = paywallUtils.userId.orEmpty()

    override fun getUserLoggedIn(): Boolean = userStatusProvider.isUserLoggedIn()
}
