/*
 * Stores session and UI flags as preferences through PreferenceUtils. These cover the last handled
 * push story, whether push settings were opened, logout by the server, display of the re-login
 * campaign, night mode, app-open tracking and whether the feeds list has loaded. Each property
 * maps to one key in the companion object and reaches preferenceUtils on every access.
 */
package ch.valneza.unity.disco.base.data.local

import android.content.Context

import ch.valneza.unitysdk.data.local.preferences.PreferenceUtils

class DiscoPreferences(context: Context) {

    private val preferenceUtils = PreferenceUtils(context)

    /**
     * No default is passed here, so what an unset key yields is decided by PreferenceUtils, not by
     * this class.
     */
    var lastHandledPushStoryId: String
        get() = preferenceUtils.getStringValue(LAST_PUSH_LAUNCH_STORY_ID)
        set(value) = preferenceUtils.setStringValue(LAST_PUSH_LAUNCH_STORY_ID, value)

    var isPushSettingsWasOpened: Boolean
        get() = preferenceUtils.getBooleanValue(IS_PUSH_PREFERENCES_WERE_OPENED, false)
        set(value) = preferenceUtils.setBooleanWithKey(IS_PUSH_PREFERENCES_WERE_OPENED, value)

    var isUserLogoutByServer: Boolean
        get() = preferenceUtils.getBooleanValue(USER_LOGOUT_BY_SERVER, false)
        set(value) = preferenceUtils.setBooleanWithKey(USER_LOGOUT_BY_SERVER, value)

    var isReLoginCampaignDisplayed: Boolean
        get() = preferenceUtils.getBooleanValue(IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED, false)
        set(value) = preferenceUtils.setBooleanWithKey(IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED, value)

    /**
     * This is read-only and is written through setIsNightModeEnable instead of a setter. Unlike
     * the other flags, its getter passes no explicit default.
     */
    val isNightModeEnable: Boolean
        get() = preferenceUtils.getBooleanValue(NIGHT_MODE_ENABLE)

    /**
     * Writes the same NIGHT_MODE_ENABLE key that isNightModeEnable reads.
     */
    fun setIsNightModeEnable(isNightModeEnable: Boolean) {
        preferenceUtils.setBooleanWithKey(NIGHT_MODE_ENABLE, isNightModeEnable)
    }

    var isAppOpenEventTracked: Boolean
        get() = preferenceUtils.getBooleanValue(APP_OPEN_EVENT_TRACKED, false)
        set(value) = preferenceUtils.setBooleanWithKey(APP_OPEN_EVENT_TRACKED, value)

    var isFeedsListLoadedBefore: Boolean
        get() = preferenceUtils.getBooleanValue(FEEDS_LIST_LOADED_BEFORE, false)
        set(value) = preferenceUtils.setBooleanWithKey(FEEDS_LIST_LOADED_BEFORE, value)

    companion object {
        const val LAST_PUSH_LAUNCH_STORY_ID = "last_push_launch_story_id"
        const val NIGHT_MODE_ENABLE = "night_mode_enable"
        const val IS_PUSH_PREFERENCES_WERE_OPENED = "is_preferences_were_opened"
        // These two keys are uppercase, unlike the rest. Stored values are found only by the exact
        // string, so their casing must stay as it is.
        const val USER_LOGOUT_BY_SERVER = "USER_LOGOUT_BY_SERVER"
        const val IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED = "IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED"

        const val APP_OPEN_EVENT_TRACKED = "app_open_event_tracked"

        const val FEEDS_LIST_LOADED_BEFORE = "feeds_list_loaded_before"
    }
}
