package ch.valneza.unitysdk.data.repository

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlin.coroutines.cancellation.CancellationException

internal class ArticleSlideshowRepository(
    private val service: UnityService
) {

    suspend fun getStandaloneSlideshow(
        url: String
    ): Resource<UnityArticle> {
        // Every Throwable from the call becomes an error Resource with null data, except
        // cancellation, which is rethrown.
        return try {
            val response = service.getStandaloneSlideShow(url)
            Resource.success(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Resource.error(e, null)
        }
    }
}
