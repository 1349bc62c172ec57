package ch.valneza.unity.push.data.remote.web.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The push server calls. Every url is complete (taken from the push configuration).
 */
interface PushApi {

    @GET
    fun performGet(@Url url: String): Call<ResponseBody>

    @GET
    suspend fun getSubscribedPushGroup(@Url url: String): ResponseBody

    @GET
    suspend fun subscribeSingle(@Url url: String): ResponseBody

    @POST
    suspend fun subscribeToGroups(@Url url: String, @Body groups: List<String>): ResponseBody
}
