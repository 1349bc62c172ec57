/*
 * Wraps one private SharedPreferences file in typed accessors: three string entries share the
 * putString and getString helpers, and a separate boolean flag has its own setter and getter.
 * Every write uses apply, so it is queued to disk asynchronously while a read straight afterwards
 * already sees the new value in memory.
 */
package ch.valneza.unity.paywall.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Debug trail of paywall events (last login, logout and overlay tracking answer) and the flag
 * that the first paywall tracking after a fresh install is still due. Unset strings read as "".
 */
class PaywallEventsPreferences(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PAYWALL_EVENTS_PREFS, Context.MODE_PRIVATE)

    fun saveLoginState(state: String) = putString(LOGIN_STATE, state)

    fun getLoginState(): String = getString(LOGIN_STATE)

    fun saveLogoutState(state: String) = putString(LOGOUT_STATE, state)

    fun getLogoutState(): String = getString(LOGOUT_STATE)

    fun saveLastPaywallTrackingOverlayResponse(response: String) =
        putString(LAST_TRACKING_OVERLAY_RESPONSE, response)

    fun getLastPaywallTrackingOverlayResponse(): String = getString(LAST_TRACKING_OVERLAY_RESPONSE)

    fun setFreshAppInstallPaywallTrack(value: Boolean) {
        preferences.edit().putBoolean(FRESH_APP_INSTALL_PAYWALL_TRACK, value).apply()
    }

    /**
     * Reads false until something has stored true, so on a new install the flag counts as not due.
     */
    fun isFreshAppInstallPaywallTrack(): Boolean =
        preferences.getBoolean(FRESH_APP_INSTALL_PAYWALL_TRACK, false)

    private fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * A missing key yields the default "", and the elvis also turns a null platform result into
     * "", so callers never receive null.
     */
    private fun getString(key: String): String = preferences.getString(key, "") ?: ""

    companion object {
        /**
         * This name is public, unlike the keys, so other code can open the same preferences file
         * by name.
         */
        const val PAYWALL_EVENTS_PREFS = "PaywallEventsPrefs"
        private const val LOGIN_STATE = "PAYWALL_LOGIN"
        private const val LOGOUT_STATE = "PAYWALL_LOGOUT"
        private const val LAST_TRACKING_OVERLAY_RESPONSE = "PAYWALL_LAST_TRACKING_OVERLAY_RESPONSE"
        private const val FRESH_APP_INSTALL_PAYWALL_TRACK = "PAYWALL_FRESH_APP_INSTALL_TRACK"
    }
}
