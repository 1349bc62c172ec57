/*
 * Gives typed properties over the store that PreferenceUtils reads and writes. Each property maps
 * one key from the companion object to a get call and a set call. This class keeps no value of its
 * own, so every read goes to the store. The tenant id falls back to the default tenant of
 * UnityDataConfig while nothing is stored under its key, and the story font size falls back to
 * DEFAULT_STORY_DETAILS_FONT_SIZE the same way.
 */
package ch.valneza.unitysdk.data.local

import android.content.Context
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.preferences.PreferenceUtils

/**
 * The Unity libraries' own settings: the chosen tenant, the story font size and the switches of
 * the hidden (debug) settings screen. All switches are off until set.
 */
class UnityPreferenceUtils(
    context: Context,
    private val unityDataConfig: UnityDataConfig
) : PreferenceUtils(context) {

    /**
     * Written with setIntValue and read with the configured default as fallback, so a fresh
     * install shows the default tenant and a stored choice wins over it from then on.
     */
    var tenantId: Int
        get() = getIntValue(TENANT_ID, unityDataConfig.defaultTenantId)
        set(value) = setIntValue(TENANT_ID, value)

    /**
     * This and every switch below reads and writes one boolean under its own key; getter and
     * setter must name the same constant, or a value that is set is never read back.
     */
    var isUseStagingApi: Boolean
        get() = getBooleanValue(USE_STAGING_API)
        set(value) = setBooleanWithKey(USE_STAGING_API, value)

    var isUseDemoApi: Boolean
        get() = getBooleanValue(USE_DEMO_API)
        set(value) = setBooleanWithKey(USE_DEMO_API, value)

    var isUseTestUser: Boolean
        get() = getBooleanValue(USE_TEST_USER)
        set(value) = setBooleanWithKey(USE_TEST_USER, value)

    var isEventLoggerEnabled: Boolean
        get() = getBooleanValue(EVENT_LOGGER_ENABLED)
        set(value) = setBooleanWithKey(EVENT_LOGGER_ENABLED, value)

    var isPaywallIGR: Boolean
        get() = getBooleanValue(PAYWALL_IGR)
        set(value) = setBooleanWithKey(PAYWALL_IGR, value)

    var isForceUsePianoLogin: Boolean
        get() = getBooleanValue(FORCE_USE_PIANO_LOGIN)
        set(value) = setBooleanWithKey(FORCE_USE_PIANO_LOGIN, value)

    var isForceUsePianoOverlays: Boolean
        get() = getBooleanValue(FORCE_USE_PIANO_OVERLAYS)
        set(value) = setBooleanWithKey(FORCE_USE_PIANO_OVERLAYS, value)

    var isUseMelsadexTestAds: Boolean
        get() = getBooleanValue(USE_MELSADEX_TEST_ADS)
        set(value) = setBooleanWithKey(USE_MELSADEX_TEST_ADS, value)

    var isUseBbwTestAds: Boolean
        get() = getBooleanValue(USE_BBW_TEST_ADS)
        set(value) = setBooleanWithKey(USE_BBW_TEST_ADS, value)

    var isUsePianoSandbox: Boolean
        get() = getBooleanValue(USE_PIANO_SANDBOX)
        set(value) = setBooleanWithKey(USE_PIANO_SANDBOX, value)

    var isUsePianoIGR: Boolean
        get() = getBooleanValue(USE_PIANO_IGR)
        set(value) = setBooleanWithKey(USE_PIANO_IGR, value)

    var isUseOIDCStaging: Boolean
        get() = getBooleanValue(USE_OIDC_STAGING)
        set(value) = setBooleanWithKey(USE_OIDC_STAGING, value)

    var isDisplayTestCategories: Boolean
        get() = getBooleanValue(DISPLAY_TEST_CATEGORIES)
        set(value) = setBooleanWithKey(DISPLAY_TEST_CATEGORIES, value)

    /** Font level of the story text: 3 normal, 4 big, 5 biggest, lower is small. */
    fun getStoryDetailsFontSize(): Int = getIntValue(STORY_DETAILS_FONT_SIZE, DEFAULT_STORY_DETAILS_FONT_SIZE)

    /**
     * The keys are public constants; changing a key's value leaves what users stored under the old
     * one unread, and the getters fall back to their defaults.
     */
    companion object {
        const val TENANT_ID = "unity_tenant_id"
        const val USE_STAGING_API = "unity_use_staging_api"
        const val USE_DEMO_API = "unity_use_demo_api"
        const val USE_TEST_USER = "unity_use_test_user"
        const val EVENT_LOGGER_ENABLED = "unity_event_logger_enabled"
        const val PAYWALL_IGR = "unity_paywall_igr"
        const val FORCE_USE_PIANO_LOGIN = "unity_force_use_piano_login"
        const val FORCE_USE_PIANO_OVERLAYS = "unity_force_use_piano_overlays"
        const val USE_MELSADEX_TEST_ADS = "unity_use_melsadex_test_ads"
        const val USE_BBW_TEST_ADS = "unity_use_bbw_test_ads"
        const val USE_PIANO_SANDBOX = "unity_use_piano_sandbox"
        const val USE_PIANO_IGR = "unity_use_piano_igr"
        const val USE_OIDC_STAGING = "unity_use_oidc_staging"
        const val DISPLAY_TEST_CATEGORIES = "unity_display_test_categories"
        const val STORY_DETAILS_FONT_SIZE = "unity_story_details_font_size"
        // Level 3, the normal size named in getStoryDetailsFontSize, returned while no font size
        // is stored.
        const val DEFAULT_STORY_DETAILS_FONT_SIZE = 3
    }
}
