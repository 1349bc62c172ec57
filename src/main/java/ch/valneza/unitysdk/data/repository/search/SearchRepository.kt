package ch.valneza.unitysdk.data.repository.search

import ch.valneza.unitysdk.data.model.article.ContentResponse
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Story search on the content server: the search url takes the term as query parameter "q" and
 * answers with a feed page; the number of found stories goes to [SearchTotalHits].
 */
class SearchRepository(
    private val service: UnityService,
    private val searchTotalHits: SearchTotalHits
) {

    fun search(url: String, term: String): Flow<Resource<ContentResponse>> = flow {
        emit(Resource.loading(null))
        emit(
            try {
                val response = service.search(url, term)
                searchTotalHits.update(response.totalHits ?: response.content?.elements?.size ?: 0)
                Resource.success(ContentResponse(response.content))
            } catch (e: Exception) {
                Resource.error(e, null)
            }
        )
    }
}
