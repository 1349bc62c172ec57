/*
 * Persists app version bookkeeping as key-value preferences through PreferenceUtils: integer
 * version codes, a checked version number, and string version names for the current and previous
 * release. No field caches a value, so each get and set goes straight through preferenceUtils
 * under its own key from the companion object.
 */
package ch.valneza.unity.disco.base.data.local

import android.content.Context

import ch.valneza.unitysdk.data.local.preferences.PreferenceUtils

class AppStatusPreferences(context: Context) {

    private val preferenceUtils = PreferenceUtils(context)

    /**
     * Integer reads default to 0 when the key was never written, so 0 means no version has been
     * recorded yet.
     */
    var currentAppVersionCode: Int
        get() = preferenceUtils.getIntValue(CURRENT_APP_VERSION, 0)
        set(value) = preferenceUtils.setIntValue(CURRENT_APP_VERSION, value)

    var previousAppVersionCode: Int
        get() = preferenceUtils.getIntValue(PREV_APP_VERSION, 0)
        set(value) = preferenceUtils.setIntValue(PREV_APP_VERSION, value)

    var checkedAppVersionNumber: Int
        get() = preferenceUtils.getIntValue(CHECKED_APP_VERSION_NUMBER, 0)
        set(value) = preferenceUtils.setIntValue(CHECKED_APP_VERSION_NUMBER, value)

    /**
     * String reads default to an empty string when unset, while the setter also accepts null.
     */
    var currentAppVersionNumber: String?
        get() = preferenceUtils.getStringValue(CURRENT_APP_VERSION_NUMBER, "")
        set(value) = preferenceUtils.setStringValue(CURRENT_APP_VERSION_NUMBER, value)

    var previousAppVersionNumber: String?
        get() = preferenceUtils.getStringValue(PREV_APP_VERSION_NUMBER, "")
        set(value) = preferenceUtils.setStringValue(PREV_APP_VERSION_NUMBER, value)

    companion object {
        // Changing any of these key strings leaves values stored under the old key unread.
        const val CURRENT_APP_VERSION = "current_app_version"
        const val PREV_APP_VERSION = "previous_app_version"
        const val CHECKED_APP_VERSION_NUMBER = "checked_app_version_number"

        const val CURRENT_APP_VERSION_NUMBER = "current_app_version_number"
        const val PREV_APP_VERSION_NUMBER = "previous_app_version_number"
    }
}
