package ch.valneza.unitystory.ui.rating

import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unitysdk.data.repository.CommunityRepository
import ch.valneza.unitysdk.data.repository.ContentRatingRepository

class ContentRatingUseCase(
    private val contentRatingRepository: ContentRatingRepository,
    private val communityRepository: CommunityRepository
) {

    suspend fun thumbsDown(url: String?, nanoId: String?, contentRating: ContentRating) {
        contentRatingRepository.onThumbsDown(url, nanoId, contentRating)
        // Runs after the vote is recorded, so the lookup sees the post-vote state; the community
        // action is reported only when no entry exists for this rating id.
        if(contentRatingRepository.get(contentRating.id?:"")==null) {
            communityRepository.onRateAction(contentRating.metaDataId?:"")
        }
    }

    suspend fun thumbsUp(url: String?, nanoId: String?, contentRating: ContentRating) {
        contentRatingRepository.onThumbsUp(url, nanoId, contentRating)
        if(contentRatingRepository.get(contentRating.id?:"")==null) {
            communityRepository.onRateAction(contentRating.metaDataId?:"")
        }
    }

}
