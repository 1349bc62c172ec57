package ch.valneza.unity.push.data.remote.web.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Reports push events (received, opened) to the tracking url of a push message.
 */
interface TrackingApi {

    @GET
    suspend fun track(@Url url: String): ResponseBody
}
