package ch.valneza.unity.ui.base.config

import androidx.annotation.LayoutRes
import ch.valneza.unity.domain.config.UnityDomainConfig

/**
 * App-wide configuration of one target (tenant): its tenant group, the UI, story and domain
 * settings and the ad parameters. The app builds it once and hands it to the Unity libraries.
 */
open class UnityTargetConfig(
    val unityTenantsGroup: UnityTenantsGroup,
    val unityUIConfig: UnityUIConfig,
    val unityDomainConfig: UnityDomainConfig,
    val adsParameters: AdsParameters,
    private val unityUIStoryConfig: UnityUIStoryConfig
) {
    fun getUnityUIStoryConfig(): UnityUIStoryConfig = unityUIStoryConfig
}

/** True for the Disco and the 12-app tenant groups, which share the story and feed look. */
fun isDiscoOr12App(unityTargetConfig: UnityTargetConfig?): Boolean =
    unityTargetConfig?.unityTenantsGroup == UnityTenantsGroup.DISCO ||
            unityTargetConfig?.unityTenantsGroup == UnityTenantsGroup.TWELVE_APP

/** @param cmdDeepLinkHost host of the app's own deep links inside feeds (e.g. "cmd"). */
data class UnityUIConfig(
    val cmdDeepLinkHost: String
)

/**
 * Story web page url formats: the first placeholder takes the tenant id, the second the story id.
 */
data class UnityUIStoryConfig(
    val storyUrl: String,
    val stagingStoryUrl: String
)

data class AdsParameters(
    val dfp: DfpParameters,
    val melsadex: MelsadexParameters
)

/** @param baseAdUnit prefix of every ad unit id, e.g. "/1234/app/". */
data class DfpParameters(
    val baseAdUnit: String,
    @LayoutRes val dfpAdLayoutId: Int
)

data class MelsadexParameters(
    val isMelsadexEnabled: Boolean,
    @LayoutRes val melsadexAdLayoutId: Int
)
