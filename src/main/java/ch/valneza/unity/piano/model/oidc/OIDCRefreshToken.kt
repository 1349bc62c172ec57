package ch.valneza.unity.piano.model.oidc

import com.google.gson.annotations.SerializedName

/**
 * Token endpoint response; it is also stored as JSON in OIDCPrefs and read back at start-up.
 */
data class OIDCRefreshToken(
    @SerializedName("id_token")
    val idToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?
)
