package ch.valneza.unitysdk.data.repository

import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unitysdk.data.local.db.dao.ContentRatingDao
import ch.valneza.unitysdk.data.local.db.model.ContentRatingDTO
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.remote.model.ContentRatingResponse
import ch.valneza.unitysdk.data.remote.model.ContentRatingVote
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Rating questions of stories and the user's votes. Votes are sent to the rating service and
 * kept on the device, so a question the user answered shows the vote also when loaded again.
 */
class ContentRatingRepository(
    private val contentRatingDao: ContentRatingDao,
    private val service: UnityService
) {

    /** The user's votes on the given stories (metaDataIds). */
    fun getContentRatingFlow(metaDataIds: List<String>): Flow<List<ContentRatingDTO>> =
        contentRatingDao.getByMetaDataIdsFlow(metaDataIds)

    /** The user's votes on one story; null while there is none. */
    fun getContentRatingFlow(metaDataId: String): Flow<List<ContentRatingDTO>?> =
        contentRatingDao.getByMetaDataIdsFlow(listOf(metaDataId)).map { it.ifEmpty { null } }

    /** The user's vote on one question, null when not voted. */
    suspend fun get(id: String): ContentRatingDTO? = if (id.isEmpty()) null else contentRatingDao.get(id)

    /** Loading, then the questions of the story (the user's stored votes filled in) or the error. */
    fun getContentRatings(
        url: String?,
        nanoId: String?,
        metaDataId: String,
        contentType: String
    ): Flow<Resource<ContentRatingResponse>> = flow {
        emit(Resource.loading(null))
        if (url.isNullOrEmpty()) {
            emit(Resource.error(IllegalStateException("No content rating url"), null))
            return@flow
        }
        val result = try {
            val response = service.getContentRatings(url, metaDataId, nanoId, contentType)
            Resource.success(response.copy(ratings = response.ratings?.map { withStoredVote(it) }))
        } catch (e: Exception) {
            Resource.error(e, null)
        }
        emit(result)
    }

    suspend fun onThumbsUp(url: String?, nanoId: String?, contentRating: ContentRating) =
        vote(url, nanoId, contentRating, true)

    suspend fun onThumbsDown(url: String?, nanoId: String?, contentRating: ContentRating) =
        vote(url, nanoId, contentRating, false)

    private suspend fun withStoredVote(rating: ContentRating): ContentRating {
        val stored = rating.id?.let { get(it) } ?: return rating
        return rating.copy(hasVoted = stored.vote)
    }

    /**
     * Sends the vote; it is kept on the device only when the service took it. Returns whether it
     * was taken.
     */
    private suspend fun vote(url: String?, nanoId: String?, contentRating: ContentRating, up: Boolean): Boolean {
        val id = contentRating.id ?: return false
        val metaDataId = contentRating.metaDataId ?: return false
        if (url.isNullOrEmpty()) return false
        try {
            service.voteContentRating(url, ContentRatingVote(metaDataId, contentRating.questionId, id, nanoId, up))
        } catch (e: Exception) {
            return false
        }
        contentRatingDao.insert(ContentRatingDTO(id, metaDataId, up))
        return true
    }
}
