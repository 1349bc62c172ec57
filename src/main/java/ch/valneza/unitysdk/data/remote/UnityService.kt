package ch.valneza.unitysdk.data.remote

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.model.CategoryListResponse
import ch.valneza.unitysdk.data.model.TenantListResponse
import ch.valneza.unitysdk.data.model.article.ContentResponse
import ch.valneza.unitysdk.data.model.article.SearchResponse
import ch.valneza.unitysdk.data.remote.model.ContentRatingResponse
import ch.valneza.unitysdk.data.remote.model.ContentRatingVote
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The content server. Urls are full urls or paths relative to the root url the service was
 * built with.
 */
interface UnityService {

    /** One page of a feed (category, tag, section). */
    @GET
    suspend fun getArticles(@Url url: String): ContentResponse

    /** One story. */
    @GET
    suspend fun getArticle(@Url url: String): UnityArticle

    /** A slideshow story (also the next page of slides). */
    @GET
    suspend fun getStandaloneSlideShow(@Url url: String): UnityArticle

    @GET
    suspend fun getTenants(@Url url: String): TenantListResponse

    /** Stories matching the term, as a feed page with the number of hits. */
    @GET
    suspend fun search(@Url url: String, @Query("q") term: String): SearchResponse

    /** The rating questions of a story with their counts and the device's votes. */
    @GET
    suspend fun getContentRatings(
        @Url url: String,
        @Query("metaDataId") metaDataId: String,
        @Query("userId") nanoId: String?,
        @Query("contentType") contentType: String
    ): ContentRatingResponse

    @POST
    suspend fun voteContentRating(@Url url: String, @Body vote: ContentRatingVote): ContentRatingResponse

    /** The app's navigation: the top-level categories with their subcategories. */
    @GET
    suspend fun getCategories(@Url url: String): CategoryListResponse

    companion object {
        fun create(rootUrl: String, client: OkHttpClient): UnityService =
            Retrofit.Builder()
                .baseUrl(if (rootUrl.endsWith("/")) rootUrl else "$rootUrl/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UnityService::class.java)
    }
}
