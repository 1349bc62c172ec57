package ch.valneza.disco.domain.ads

import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.ui.base.domain.AdStatusController
import javax.inject.Inject

/** Ads are hidden for users who are ad free through a purchase or subscription. */
class DiscoAdStatusController @Inject constructor(
    private val userStatusProvider: UserStatusProvider
) : AdStatusController {

    override val isAdsShouldBeHidden: Boolean
        get() = userStatusProvider.isAdFree()
}
