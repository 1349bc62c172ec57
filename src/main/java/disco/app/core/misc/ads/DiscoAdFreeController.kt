package disco.app.core.misc.ads

import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.sdk.model.data.firebase.AdConfig
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import javax.inject.Inject

/**
 * Whether the user is ad free (an ad-free purchase or subscription) and the remote ad config that
 * says which ads ad-free users still see (isCrassForAdFreeUsers).
 */
class DiscoAdFreeController @Inject constructor(
    val adFreeStatusProvider: UserStatusProvider,
    fbConfigValuesProvider: UnityFBConfigValuesProvider
) {

    val configProvider = ConfigProvider(fbConfigValuesProvider)

    class ConfigProvider(private val fbConfigValuesProvider: UnityFBConfigValuesProvider) {
        /** The remote "adConfig"; read on every access, so a config fetch takes effect at once. */
        val adConfig: AdConfig?
            get() = fbConfigValuesProvider.getAdConfig()
    }
}
