/*
 * Keeps Piano event state as strings in its own PianoEventsPrefs file, so its refreshToken is
 * stored apart from the OIDC refreshToken.
 */
package ch.valneza.unity.piano.data.local

import android.content.Context

class PianoEventsPreferences(context: Context) : BasePreferences(context) {

    override fun getPrefsName() = PIANO_EVENTS_PREFS

    /**
     * Each property reads an empty string when its key is unset, because getStringValue defaults
     * to an empty string.
     */
    var lastOverlayTracking: String
        get() = getStringValue(PIANO_OVERLAY_TRACKING_RESPONSE)
        set(value) = setStringValue(PIANO_OVERLAY_TRACKING_RESPONSE, value)

    var refreshToken: String
        get() = getStringValue(PIANO_REFRESH_TOKEN)
        set(value) = setStringValue(PIANO_REFRESH_TOKEN, value)

    var loginState: String
        get() = getStringValue(PIANO_LOGIN)
        set(value) = setStringValue(PIANO_LOGIN, value)

    var logoutState: String
        get() = getStringValue(PIANO_LOGOUT)
        set(value) = setStringValue(PIANO_LOGOUT, value)

    /**
     * The key names are private, so these values can be reached only through the properties, while
     * the file name stays public.
     */
    companion object {
        const val PIANO_EVENTS_PREFS = "PianoEventsPrefs"
        private const val PIANO_REFRESH_TOKEN = "PIANO_REFRESH_TOKEN"
        private const val PIANO_OVERLAY_TRACKING_RESPONSE = "PIANO_OVERLAY_TRACKING_RESPONSE"
        private const val PIANO_LOGIN = "PIANO_LOGIN"
        private const val PIANO_LOGOUT = "PIANO_LOGOUT"
    }
}
