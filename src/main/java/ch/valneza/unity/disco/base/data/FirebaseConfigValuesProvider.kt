/*
 * Serves app settings from Firebase Remote Config under fixed keys and extends the SDK provider.
 * Most getters return the raw string for a key, which is empty when the key is absent, and a few
 * turn JSON strings into model objects through objectToStringConverter. Endpoints, root URLs, the
 * website URL and the push library setting fall back to the bundled remote_config_defaults XML
 * when the remote value is empty. The newsletter getters fill the "{websiteURL}" placeholder in
 * templates from the endpoints model using getWebSiteUrl(), so they pick up that fallback too.
 */
package ch.valneza.unity.disco.base.data

import android.content.Context

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.disco.base.misc.helpers.Strings
import ch.valneza.unity.disco.base.model.FirebaseMostPopularConfig
import ch.valneza.unity.disco.base.model.LayoutMappingModel
import ch.valneza.unity.disco.base.model.ReLoginCampaign
import ch.valneza.unity.firebase.events.model.FirebaseKeyMessageObject
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser

import timber.log.Timber

@AppScope
class FirebaseConfigValuesProvider(
    private val context: Context,
    private val objectToStringConverter: ObjectToStringConverter,
    private val remoteConfig: FirebaseRemoteConfig,
    private val dataConfig: UnityDataConfig,
    private val preferenceUtils: UnityPreferenceUtils,
) : UnityFBConfigValuesProvider(objectToStringConverter, remoteConfig, dataConfig, preferenceUtils) {
    companion object {
        const val PIANO_FB_CONFIG = "Piano"
        const val BAZ_OIDC_CONFIG = "oidc_config"
        const val SEND_BOUTIQUE_PURCHASE_INFO = "SendBoutiquePurchaseInfo"
        const val PAYWALL_SERVICE_ID = "paywallServiceID"
        const val PIANO_OVERLAY_CSS = "PianoOverlayCss"
        const val TOKEN_ALWAYS_REFRESH = "TokenAlwaysRefresh"
        const val DYNAMIC_SECTION_PRELOADRANGE = "DynamicSectionPreloadRange"
        const val IFRAME_TEASER_MARGIN = "iFrameTeaserMargin"
        const val KEY_RE_LOGIN_CAMPAIGN = "Relogin_Campaign"
        const val MAPPING_LAYOUT = "MappingLayout"
        const val USER_ACCOUNT_CONFIG = "UserAccountConfig"
        const val PUSH_NOTIFICATIONS_LIBRARY_KEY = "push_library"
        const val PIANO_TERM_ID_TO_PRODUCT_ID_MAP = "PianoTermIdToProductIdMap"
        const val PAYWALL_REMOVE_EMPTY_OVERLAY = "paywall_remove_empty_overlay"
        const val MOST_POPULAR = "MostPopular"
        const val CUSTOM_ALERTS = "CustomAlerts"
    }

    /** The back office's messages (alerts and prompts), a JSON list; null when none is set. */
    fun getCustomAlerts(): List<FirebaseKeyMessageObject>? =
        objectToStringConverter.listFromString(remoteConfig.getString(CUSTOM_ALERTS), FirebaseKeyMessageObject::class.java)

    fun getOIDCConfig(): String {
        return remoteConfig.getString(BAZ_OIDC_CONFIG)
    }

    /**
     * Checks for presence by prefix, so a key such as "abc" counts as present when any key
     * starting with "abc" exists. If no key has that prefix, the result is "" and the config value
     * is never read.
     */
    fun getParameterByKey(key: String): String {
        return if (remoteConfig.getKeysByPrefix(key).isNotEmpty()) {
            remoteConfig.getString(key)
        } else {
            ""
        }
    }

    // Reads a value from the bundled remote config defaults
    private fun getStringFromXMLMap(key: String): String {
        // The XML is parsed again on every call, and the result is cast to a HashMap of strings. A
        // key missing from the file gives "".
        val map = DefaultsXmlParser.getDefaultsFromXml(context, R.xml.remote_config_defaults) as HashMap<String, String>
        Timber.d("TTT get value from the default map ${map[key]}")
        return map[key] ?: ""
    }

    override fun getApiEndpointsString(): String {
        val currentValue = super.getApiEndpointsString()
        // An empty endpoints string from the superclass, for example before any fetch is
        // activated, is replaced by the bundled "apiEndpoints" default.
        return currentValue.ifEmpty {
            getStringFromXMLMap("apiEndpoints")
        }
    }

    override fun getRootURlsString(): String {
        val currentValue = super.getRootURlsString()
        return currentValue.ifEmpty {
            getStringFromXMLMap("rootUrl")
        }
    }

    override fun getWebSiteUrl(): String? {
        val currentUrl = super.getWebSiteUrl()
        // Treats both null and "" as missing. The fallback never returns null, though it may
        // return "".
        return if (currentUrl.isNullOrEmpty()) {
            getStringFromXMLMap("websiteURL")
        } else {
            currentUrl
        }
    }

    fun getPaywallServiceId(): String {
        return remoteConfig.getString(PAYWALL_SERVICE_ID)
    }

    fun getPianoConfig(): String {
        return remoteConfig.getString(PIANO_FB_CONFIG)
    }

    fun getSendBoutiquePurchaseInfo(): String {
        return remoteConfig.getString(SEND_BOUTIQUE_PURCHASE_INFO)
    }

    fun getTokenAlwaysRefresh(): String {
        return remoteConfig.getString(TOKEN_ALWAYS_REFRESH)
    }

    // Long lookup: activated config first, then defaults, otherwise 0
    fun getDynamicSectionPreloadRange(): Int {
        val value: Long = remoteConfig.getLong(DYNAMIC_SECTION_PRELOADRANGE)
        // Values outside the Int range keep only their low 32 bits. For example, 4294967301 (2^32
        // + 5) becomes 5.
        return value.toInt()
    }

    fun getIFrameTeaserMargin(): String {
        return remoteConfig.getString(IFRAME_TEASER_MARGIN)
    }

    fun getReLoginCampaign(): ReLoginCampaign {
        // Parses the JSON from the relogin key; what happens on an empty or malformed string
        // depends on the converter.
        return objectToStringConverter.fromString(
            remoteConfig.getString(KEY_RE_LOGIN_CAMPAIGN),
            ReLoginCampaign::class.java
        )
    }

    /**
     * Returns null when the endpoints model or its newsletter entry is absent. A null website URL
     * becomes "", so a template "{websiteURL}/img" turns into "/img".
     */
    fun getNewsLetterImageUrl() =
        apiEndpointsModel?.newsletter?.images?.replace("{websiteURL}", getWebSiteUrl() ?: "")

    fun getNewsLetterSubscriptionUrl() =
        apiEndpointsModel?.newsletter?.subscription?.replace("{websiteURL}", getWebSiteUrl() ?: "")

    fun getNewsLetterUrl() =
        apiEndpointsModel?.newsletter?.url?.replace("{websiteURL}", getWebSiteUrl() ?: "")

    /**
     * When the endpoints model or its mostPopular field is null, the hard-coded recommender URL is
     * used.
     */
    fun getMostPopularUrl() =
        apiEndpointsModel?.mostPopular ?: "https://api.example/v1/recommender"

    fun getLayoutMapping(): LayoutMappingModel {
        return objectToStringConverter.fromString(
            remoteConfig.getString(MAPPING_LAYOUT),
            LayoutMappingModel::class.java
        )
    }

    fun getMostPopularConfig(): FirebaseMostPopularConfig {
        return objectToStringConverter.fromString(
            remoteConfig.getString(MOST_POPULAR),
            FirebaseMostPopularConfig::class.java
        )
    }

    fun getUserAccountConfigString(): String {
        return remoteConfig.getString(USER_ACCOUNT_CONFIG)
    }

    fun getPushLibraryConfig(): String {
        val existingConfig = remoteConfig.getString(PUSH_NOTIFICATIONS_LIBRARY_KEY)
        // The activated remote value wins, and the bundled default under the same key is used only
        // when the remote value is empty.
        return existingConfig.ifEmpty {
            getStringFromXMLMap(PUSH_NOTIFICATIONS_LIBRARY_KEY)
        }
    }

    fun getPianoTermIdMap(): String {
        return remoteConfig.getString(PIANO_TERM_ID_TO_PRODUCT_ID_MAP)
    }

    /**
     * Uses the same prefix test as getParameterByKey, so it is also true when only a longer key
     * beginning with "PianoOverlayCss" exists.
     */
    fun hasPianoOverlayCss() = remoteConfig.getKeysByPrefix(PIANO_OVERLAY_CSS).isNotEmpty()

    fun getPianoOverlayCss(): String {
        return remoteConfig.getString(PIANO_OVERLAY_CSS)
    }

    /**
     * Goes through the prefix check, so it returns "" when no key with this prefix exists.
     */
    fun getPaywallRemoveEmptyOverlay(): String {
        return getParameterByKey(PAYWALL_REMOVE_EMPTY_OVERLAY)
    }

    /**
     * Falls back to defaultValue, which may be null, whenever the looked-up parameter is empty.
     */
    fun getParameterOrValue(key: String, defaultValue: String?): String? {
        val parameterString = getParameterByKey(key)
        return if (Strings.isNotEmpty(parameterString)) {
            parameterString
        } else
            defaultValue
    }
}
