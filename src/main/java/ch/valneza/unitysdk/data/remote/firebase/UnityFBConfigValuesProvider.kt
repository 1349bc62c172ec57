package ch.valneza.unitysdk.data.remote.firebase

import ch.valneza.unity.sdk.model.data.firebase.AdConfig
import ch.valneza.unity.sdk.model.data.firebase.ApiEndpointsModel
import ch.valneza.unity.sdk.model.data.firebase.CrassAdsUnit
import ch.valneza.unity.sdk.model.data.firebase.DeeplinkWhitelist
import ch.valneza.unity.sdk.model.data.firebase.EmbedLinkSettings
import ch.valneza.unity.sdk.model.data.firebase.VideoConfig
import ch.valneza.unitysdk.config.EndpointConfigUtils
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Typed access to the remote config values the Unity libraries read. JSON values are parsed on
 * each read; a missing or malformed value gives null.
 */
open class UnityFBConfigValuesProvider(
    private val converter: ObjectToStringConverter,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val unityDataConfig: UnityDataConfig,
    private val unityPreferenceUtils: UnityPreferenceUtils,
) : EndpointConfigUtils {

    companion object {
        const val API_ENDPOINTS = "apiEndpoints"
        const val ROOT_URL = "rootUrl"
        const val WEBSITE_URL = "websiteURL"
        const val EMBED_LINK_SETTINGS = "EmbedLinkSettings"
        const val AD_CONFIG = "adConfig"
        const val DEEPLINK_WHITELIST = "DeeplinkWhitelist"
        const val VIDEO_CONFIG = "videoConfig"
        const val CRASS_AD_UNIT_CONFIG = "CrassAdUnitConfig"
        const val OEMBED_OBJECT = "oEmbedObject"
        const val STAGING_SUFFIX = "_staging"
    }

    /** The value of [key], or of its staging twin ("<key>_staging") when staging is switched on
     * and the twin is set. */
    protected fun getEnvironmentString(key: String): String {
        if (unityPreferenceUtils.isUseStagingApi) {
            val staging = firebaseRemoteConfig.getString(key + STAGING_SUFFIX)
            if (staging.isNotEmpty()) return staging
        }
        return firebaseRemoteConfig.getString(key)
    }

    open fun getApiEndpointsString(): String = getEnvironmentString(API_ENDPOINTS)

    open fun getRootURlsString(): String = getEnvironmentString(ROOT_URL)

    override fun getWebSiteUrl(): String? = firebaseRemoteConfig.getString(WEBSITE_URL)

    val apiEndpointsModel: ApiEndpointsModel?
        get() = converter.fromString(getApiEndpointsString(), ApiEndpointsModel::class.java)

    fun getEmbedLinkSettings(): EmbedLinkSettings? =
        converter.fromString(firebaseRemoteConfig.getString(EMBED_LINK_SETTINGS), EmbedLinkSettings::class.java)

    fun getAdConfig(): AdConfig? =
        converter.fromString(firebaseRemoteConfig.getString(AD_CONFIG), AdConfig::class.java)

    val deeplinkWhitelist: DeeplinkWhitelist?
        get() = converter.fromString(firebaseRemoteConfig.getString(DEEPLINK_WHITELIST), DeeplinkWhitelist::class.java)

    internal val videoConfig: VideoConfig?
        get() = converter.fromString(firebaseRemoteConfig.getString(VIDEO_CONFIG), VideoConfig::class.java)

    val crassAdUnitConfig: List<CrassAdsUnit>?
        get() = converter.fromString(
            firebaseRemoteConfig.getString(CRASS_AD_UNIT_CONFIG),
            TypeToken.getParameterized(List::class.java, CrassAdsUnit::class.java).type
        )

    /** oEmbed endpoint per provider name (lower case), e.g. "twitter" -> "https://...?url=". */
    val oEmbeedObject: JsonObject?
        get() = converter.fromString(firebaseRemoteConfig.getString(OEMBED_OBJECT), JsonObject::class.java)

    /** Url of the content rating service. */
    fun getContentRatingUrl(): String = apiEndpointsModel?.contentRating.orEmpty()

    /**
     * The story's web page for the in-app web view: a path relative to the site ("/story/1") gets
     * the web site (a bare host, "websiteURL") in front over https; an absolute url is kept.
     */
    fun getStoryUrlForWebView(url: String?): String {
        val site = "https://" + getWebSiteUrl().orEmpty().trimEnd('/')
        if (url.isNullOrEmpty()) return site
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        return if (url.startsWith("/")) site + url else "$site/$url"
    }
}
