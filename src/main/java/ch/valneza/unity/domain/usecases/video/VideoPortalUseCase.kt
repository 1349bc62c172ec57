package ch.valneza.unity.domain.usecases.video

import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider

/**
 * Whether videos link to the app's video portal (remote config videoConfig.settings
 * "enable_link_to_videoportal"; off when not set).
 */
class VideoPortalUseCase(private val fbConfigValuesProvider: UnityFBConfigValuesProvider) {

    fun isVideoPortalLinkEnabled(): Boolean =
        fbConfigValuesProvider.videoConfig?.settings?.enabledVideoportalLink == true
}
