package ch.valneza.unitystory.ui.rating

import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unitysdk.data.repository.CommunityRepository
import ch.valneza.unitysdk.data.repository.ContentRatingRepository

class ContentRatingUseCase(
    private val contentRatingRepository: ContentRatingRepository,
    private val communityRepository: CommunityRepository
) {

    suspend fun thumbsDown(url: String?, nanoId: String?, contentRating: ContentRating) {
        // The community action counts a story's first vote on this question, so the stored vote
        // is looked up before the new one is recorded.
        val isFirstVote = contentRatingRepository.get(contentRating.id?:"")==null
        contentRatingRepository.onThumbsDown(url, nanoId, contentRating)
        if(isFirstVote) {
            communityRepository.onRateAction(contentRating.metaDataId?:"")
        }
    }

    suspend fun thumbsUp(url: String?, nanoId: String?, contentRating: ContentRating) {
        val isFirstVote = contentRatingRepository.get(contentRating.id?:"")==null
        contentRatingRepository.onThumbsUp(url, nanoId, contentRating)
        if(isFirstVote) {
            communityRepository.onRateAction(contentRating.metaDataId?:"")
        }
    }

}
