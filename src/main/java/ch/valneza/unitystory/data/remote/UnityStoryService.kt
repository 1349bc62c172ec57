package ch.valneza.unitystory.data.remote

import ch.valneza.unity.sdk.model.data.UnityArticle
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Story requests; every url is complete (story url of the target config, next-page url of a
 * slideshow).
 */
interface UnityStoryService {

    @GET
    suspend fun getStory(@Url url: String): UnityArticle

    @GET
    fun loadNextPageSlideshow(@Url url: String): Call<UnityArticle>
}
