package ch.valneza.unity.piano.model.oidc

import com.google.gson.annotations.SerializedName

/**
 * JSON body of a token endpoint request. Only the fields of the chosen grant are set; Gson leaves
 * the null ones out.
 */
data class OIDCAuthRequestObject(
    @SerializedName("grant_type")
    val grantType: String,
    @SerializedName("source_client")
    val sourceClient: String,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("code")
    val code: String? = null,
    /** The verifier of the plain code challenge sent with the login URL. */
    @SerializedName("code_verifier")
    val loginCode: String? = null,
    @SerializedName("redirect_uri")
    val redirectUri: String? = null,
    @SerializedName("c1_user_identifier")
    val c1UserIdentifier: String? = null
)
