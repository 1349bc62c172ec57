/*
 * Sets up the app's Application for this target. On start it registers a listener that configures
 * a new UnityPushApi once the remote config has loaded. Through getUnityTargetConfig it supplies
 * fixed target settings: the tenant group, German Swiss locale, deep-link host, ad parameters and
 * story URLs. The host and base ad unit come from the companion constants, and the story URLs come
 * from string resources.
 */
package ch.valneza.disco

import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unity.ui.base.config.AdsParameters
import ch.valneza.unity.ui.base.config.DfpParameters
import ch.valneza.unity.ui.base.config.MelsadexParameters
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.config.UnityUIConfig
import ch.valneza.unity.ui.base.config.UnityUIStoryConfig
import java.util.Locale

/** The Disco app: the Unity libraries configured for the Disco target. */
class DiscoApplication : UnityBaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // The push library's endpoints are the remote config's "push_library" value, once loaded.
        val component = provideUnityBaseComponent()
        component.provideFirebaseConfigManager().addFirebaseLoadingListener(object : FirebaseConfigManager.FirebaseConfigLoadingListener {
            override fun onLoadingFinished() {
                // A bare this would be the listener object here, so the application is named
                // explicitly. The also block injects the new instance before setConfig is called
                // on it, and each finished load builds a separate instance.
                val unityPushApi = UnityPushApi().also { UnityPushApi.components(this@DiscoApplication).injectTo(it) }
                unityPushApi.setConfig(component.provideFirebaseConfigValuesProvider().getPushLibraryConfig())
            }
        })
    }

    /**
     * getString reads the app's resources, so this needs the application's base context to be
     * attached before it runs.
     */
    override fun getUnityTargetConfig(): UnityTargetConfig = UnityTargetConfig(
        unityTenantsGroup = UnityTenantsGroup.DISCO,
        unityUIConfig = UnityUIConfig(cmdDeepLinkHost = CMD_DEEP_LINK_HOST),
        unityDomainConfig = UnityDomainConfig(tenantLocale = Locale("de", "CH"), isGermanTarget = true),
        adsParameters = AdsParameters(
            dfp = DfpParameters(baseAdUnit = BASE_AD_UNIT, dfpAdLayoutId = ch.valneza.unity.ui.R.layout.unity_ad_view),
            melsadex = MelsadexParameters(isMelsadexEnabled = false, melsadexAdLayoutId = 0)
        ),
        unityUIStoryConfig = UnityUIStoryConfig(
            storyUrl = getString(R.string.unity_story_url),
            stagingStoryUrl = getString(R.string.unity_staging_story_url)
        )
    )

    /**
     * Being public constants, these values can also be read outside getUnityTargetConfig, which
     * passes them as the deep-link host and the base ad unit.
     */
    companion object {
        const val CMD_DEEP_LINK_HOST = "cmd"
        const val BASE_AD_UNIT = "/disco/app/"
    }
}
