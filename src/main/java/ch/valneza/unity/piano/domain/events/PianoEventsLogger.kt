/*
 * Records when login, token refresh, logout and overlay display last happened, keeping one
 * timestamped entry per kind in the preferences. getLog then joins the stored entries into a
 * single string; each new event replaces the earlier entry of the same kind.
 */
package ch.valneza.unity.piano.domain.events

import ch.valneza.unity.piano.data.local.PianoEventsPreferences

class PianoEventsLogger(
    var preferences: PianoEventsPreferences
) {

    /**
     * Joins the non-empty entries in a fixed order (login, refresh, logout, overlay), each
     * followed by '#', and returns an empty string when none are set. For example, a login at 100
     * and a logout at 200 give "Login:100;#Logout:200#", with a ';' from the login entry itself.
     */
    fun getLog(): String {
        var result = ""

        if (preferences.loginState.isNotEmpty()) {
            result += "${preferences.loginState}#"
        }

        if (preferences.refreshToken.isNotEmpty()) {
            result += "${preferences.refreshToken}#"
        }

        if (preferences.logoutState.isNotEmpty()) {
            result += "${preferences.logoutState}#"
        }

        if (preferences.lastOverlayTracking.isNotEmpty()) {
            result += "${preferences.lastOverlayTracking}#"
        }
        return result
    }

    fun onPianoLogout() {
        preferences.logoutState = "Logout:${System.currentTimeMillis()}"
    }

    fun onPianoOverlayShown(templateId: String) {
        // The template id and the epoch millis are separated by '|', e.g. "OverlayId:abc|1700".
        preferences.lastOverlayTracking = "OverlayId:${templateId}|${System.currentTimeMillis()}"
    }

    fun onPianoLogin() {
        preferences.loginState = "Login:${System.currentTimeMillis()};"
    }

    fun onPianoTokenRefresh() {
        preferences.refreshToken = "TokenRefresh:${System.currentTimeMillis()}"
    }
}
