/*
 * Declares Retrofit suspend calls whose target address is passed with each call through @Url. The
 * two POST calls send a body with an explicit JSON content type. The two GET calls return
 * entitlement info as a raw String, and one of them adds an Authorization header. Only authToken
 * gets a typed object back.
 */
package ch.valneza.unity.piano.data

import ch.valneza.unity.piano.model.entitlement.EntitlementRequestParameters
import ch.valneza.unity.piano.model.oidc.OIDCAuthRequestObject
import ch.valneza.unity.piano.model.oidc.OIDCRefreshToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface PianoService {

    @POST
    @Headers("Content-Type: application/json")
    suspend fun getAnonymousInAppEntitlements(
        @Url url: String,
        @Body body: EntitlementRequestParameters
    ): String

    @GET
    suspend fun getC1EntitlementInfo(@Url url: String): String

    /**
     * The header value is sent exactly as given, so any scheme prefix must already be part of
     * authToken.
     */
    @GET
    suspend fun getC1EntitlementInfoWithAuthToken(
        @Url url: String,
        @Header("Authorization") authToken: String
    ): String

    @POST
    @Headers("Content-Type: application/json")
    suspend fun authToken(@Url url: String, @Body body: OIDCAuthRequestObject): OIDCRefreshToken
}
