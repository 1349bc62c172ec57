/*
 * Stores the OIDC entitlement, the refresh token, its response and a migration flag in the
 * OIDCPrefs file through typed properties.
 */
package ch.valneza.unity.piano.data.local

import android.content.Context

class OIDCPreferences(context: Context) : BasePreferences(context) {

    override fun getPrefsName() = OIDC_PREFS

    /**
     * A key that was never set reads back as an empty string, so callers check for emptiness
     * rather than null.
     */
    var entitlement: String
        get() = getStringValue(ENTITLEMENT)
        set(value) = setStringValue(ENTITLEMENT, value)

    var refreshToken: String
        get() = getStringValue(OIDC_REFRESH_TOKEN)
        set(value) = setStringValue(OIDC_REFRESH_TOKEN, value)

    var refreshTokenResponse: String
        get() = getStringValue(OIDC_REFRESH_TOKEN_RESPONSE)
        set(value) = setStringValue(OIDC_REFRESH_TOKEN_RESPONSE, value)

    /**
     * Reads false until it is set to true.
     */
    var isC1UserMigrated: Boolean
        get() = getBooleanValue(C1_USER_MIGRATED, false)
        set(value) = setBooleanValue(C1_USER_MIGRATED, value)

    companion object {
        const val OIDC_PREFS = "OIDCPrefs"
        const val OIDC_ID_TOKEN = "oidc_id_token"
        const val OIDC_REFRESH_TOKEN = "oidc_refresh_token"
        const val OIDC_REFRESH_TOKEN_RESPONSE = "oidc_refresh_token_response"
        const val ENTITLEMENT = "piano_entitlement"

        //for migration to c1
        const val C1_USER_MIGRATED = "c1_user_migrated"
    }
}
