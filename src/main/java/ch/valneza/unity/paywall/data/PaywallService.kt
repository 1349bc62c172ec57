package ch.valneza.unity.paywall.data

import ch.valneza.unity.paywall.model.TrackingModel
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Calls to the C1 paywall tracking server and the boutique (shop) backend; every URL is built by
 * the caller from PaywallConfig.
 */
interface PaywallService {

    /** Registers the device; the answer holds its "tracking_id". */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun trackDevice(@Url url: String, @Body body: JsonObject): ResponseBody?

    /** Reports a story, category or event view; the answer says which paywall to show. */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun trackEvent(@Url url: String, @Body body: JsonObject): ResponseBody

    /** Answers with an error status when the session is no longer valid. */
    @GET
    suspend fun validateSession(@Url url: String): ResponseBody

    @DELETE
    suspend fun logout(@Url url: String): ResponseBody

    /** Reports an in-app purchase to the boutique backend. */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun paywallTrackPurchase(@Url url: String, @Body body: TrackingModel): ResponseBody?
}
