/*
 * Merges one community item with the user's activity on it into a single StoryCommunityStatus
 * stream, exposed as LiveData. Each method combines three flows, so a status appears only after
 * every source has emitted once, and again whenever any source emits.
 */
package ch.valneza.unitysdk.data.repository.util

import androidx.lifecycle.LiveData
import ch.valneza.unity.sdk.model.local.StoryCommunityStatus
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import ch.valneza.unitysdk.data.repository.CommunityRepository
import ch.valneza.unitysdk.data.repository.ContentRatingRepository
import ch.valneza.unitysdk.data.repository.extensions.model.toCommunityData
import ch.valneza.unitysdk.misc.extensions.asNonCancellingLiveData
import kotlinx.coroutines.flow.combine

class DBLiveDataUtils(
    private val communityRepository: CommunityRepository,
    private val articleActivityRepository: ArticleActivityRepository,
    private val contentRatingRepository: ContentRatingRepository,
) {

    /**
     * The liked flag is true when the likes flow for this one-id set is non-empty, and the same
     * flag goes into toCommunityData; shares set the last flag the same way.
     */
    fun getCommunityLiveData(id: String): LiveData<StoryCommunityStatus> {
        return combine(
            communityRepository.getItemFlow(id),
            articleActivityRepository.getLikesFlow(setOf(id)),
            articleActivityRepository.getSharesFlow(setOf(id))
        ) { dto, likes, shares ->
            StoryCommunityStatus(
                id,
                !likes.isEmpty(),
                dto.toCommunityData(!likes.isEmpty()),
                !shares.isEmpty()
            )
        }
            .asNonCancellingLiveData()
    }

    /**
     * Same shape as getCommunityLiveData, but the flag comes from content ratings, and a null
     * ratings value counts as not rated.
     */
    fun getCommunityWithContentRating(id: String): LiveData<StoryCommunityStatus> {
        return combine(
            communityRepository.getItemFlow(id),
            contentRatingRepository.getContentRatingFlow(id),
            articleActivityRepository.getSharesFlow(setOf(id))
        ) { dto, ratings, shares ->
            StoryCommunityStatus(
                id,
                (ratings?.isNotEmpty()) ?: false,
                dto.toCommunityData((ratings?.isNotEmpty()) ?: false),
                !shares.isEmpty()
            )
        }
            .asNonCancellingLiveData()
    }
}
