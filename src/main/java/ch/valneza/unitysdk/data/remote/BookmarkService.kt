package ch.valneza.unitysdk.data.remote

import ch.valneza.unity.sdk.model.data.UnityArticle
import retrofit2.http.GET
import retrofit2.http.Url

/** Loads the story of a bookmark so it can be read offline. */
interface BookmarkService {

    @GET
    suspend fun getArticle(@Url url: String): UnityArticle
}
