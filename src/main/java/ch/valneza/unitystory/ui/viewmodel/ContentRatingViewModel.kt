/*
 * Loads the rating questions for one piece of content and records thumbs-up and thumbs-down votes
 * on them, publishing the current ratings through LiveData. Callers set contentType and the
 * tracking fields through setTrackingData first, because both the fetch and the analytics calls
 * read them later. setMetaDataId stores the content id and starts the fetch. Each vote goes to
 * ContentRatingUseCase, then calls setMetaDataId again with the stored id to reload the ratings,
 * then reports the vote to both tracking managers.
 */
package ch.valneza.unitystory.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import ch.valneza.unity.sdk.model.domain.tda.TDAStoryVoteModel
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate
import ch.valneza.unitysdk.data.model.ContentRatingType
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.ContentRatingRepository
import ch.valneza.unitystory.misc.util.NanoIDUtils
import ch.valneza.unitystory.ui.rating.ContentRatingUseCase

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import java.util.Locale

class ContentRatingViewModel(
    private val connectivityListenerDelegate: ConnectivityListenerDelegate,
    private val articleRatingRepository: ContentRatingRepository,
    private val nanoIDUtils: NanoIDUtils,
    private val unityFBConfigValuesProvider: UnityFBConfigValuesProvider,
    private val contentRatingUseCase: ContentRatingUseCase,
    private val unityTrackingManager: dagger.Lazy<UnityTrackingManager>,
    private val unityBrivetroManager: dagger.Lazy<UnityBrivetroManager>,
) : ViewModel(), ConnectivityListenerDelegate by connectivityListenerDelegate {

    /**
     * Content id shared by the rating fetch, the articleId of interaction tracking and the first
     * field of each TDAStoryVoteModel; it stays null until setMetaDataId is called.
     */
    private var _metaDataId: String? = null

    private val _ratingData = MutableLiveData<List<ContentRating>?>()
    val ratingData: LiveData<List<ContentRating>?> = _ratingData

    /**
     * Read when ratings are fetched and when votes are tracked, so it must be set before
     * setMetaDataId; a value equal to ContentRatingType.VIDEO.type also marks story votes as video
     * votes.
     */
    var contentType: String = ContentRatingType.ARTICLE.type

    var unityArticle: UnityArticle? = null
    var channel: String? = null
    var videoId: String? = null
    var positionPage: String? = null
    var isNow: Boolean = false
    var storyTrackModel: UnityStoryTrackModel? = null
    var channelUnity: String? = null
    var nowType: String? = null
    var contentTitle: String? = null

    /**
     * Overwrites all seven tracking fields on each call, so an argument left out resets its field
     * to the default rather than keeping the earlier value.
     */
    fun setTrackingData(
        article: UnityArticle? = null,
        channel: String? = null,
        videoId: String? = null,
        positionPage: String?,
        isNow: Boolean = false,
        channelUnity: String? = null,
        nowType: String? = null,
    ) {
        this.unityArticle = article
        this.channel = channel
        this.videoId = videoId
        this.positionPage = positionPage
        this.isNow = isNow
        this.channelUnity = channelUnity
        this.nowType = nowType
    }

    /**
     * Receives nowType from the vote methods as nowUrl; a null value fails both comparisons and
     * falls through to the story-vote branch.
     */
    private fun trackStoryVote(ratingData: ContentRating, vote: String, nowUrl: String? = null) {
        // Case-insensitive match, so "NOW_A" or "Now_B" also route to trackNowVote.
        if (nowUrl?.lowercase(Locale.getDefault()) == "now_a" || nowUrl?.lowercase(Locale.getDefault()) == "now_b") {
            unityBrivetroManager.get().trackNowVote(
                TDAStoryVoteModel(
                    _metaDataId,
                    vote,
                    ratingData.label,
                    ratingData.questionId,
                    ratingData.id,
                    positionPage
                )
            )
        } else {
            unityBrivetroManager.get().trackStoryVote(
                TDAStoryVoteModel(
                    _metaDataId,
                    vote,
                    ratingData.label,
                    ratingData.questionId,
                    ratingData.id,
                    positionPage
                ), contentType == ContentRatingType.VIDEO.type
            )
        }
    }

    /**
     * A null id clears the stored id and starts no request, so ratingData keeps its last value.
     */
    fun setMetaDataId(id: String?) {
        _metaDataId = id

        id?.let {
            // Each call launches a new coroutine in viewModelScope, and every response the
            // repository flow emits replaces ratingData; a response without data posts null.
            viewModelScope.launch {
                articleRatingRepository.getContentRatings(
                    unityFBConfigValuesProvider.getContentRatingUrl(),
                    nanoIDUtils.getNanoID(),
                    it,
                    contentType
                )
                    .collect { responseModel ->
                        _ratingData.value = responseModel.data?.ratings
                    }
            }
        }
    }

    /**
     * Returns early only when hasVoted is true; a null hasVoted counts as not voted.
     */
    fun voteThumpsUp(contentRating: ContentRating) {
        contentRating.hasVoted?.let {
            if (it)
                return
        }
        // The reload and tracking run only after thumbsUp returns, so the refreshed ratings
        // reflect the vote; if thumbsUp throws, neither runs.
        viewModelScope.launch {
            contentRatingUseCase.thumbsUp(
                unityFBConfigValuesProvider.getContentRatingUrl(),
                nanoIDUtils.getNanoID(),
                contentRating
            ).also { _ ->
                setMetaDataId(_metaDataId)
                unityTrackingManager.get().trackArticleInteraction(
                    "like",
                    unityArticle,
                    interactionSource = "rating",
                    contentRating = contentRating,
                    channel = channel,
                    videoId = videoId,
                    articleId = _metaDataId,
                    contentType = contentType,
                    isNow = isNow,
                    channelUnity = channelUnity,
                    nowType = nowType,
                )
                // Reports "1" for a like; voteThumpsDown reports "0" for the same question.
                trackStoryVote(contentRating, "1", nowType)
            }
        }
    }

    fun voteThumpsDown(contentRating: ContentRating) {
        contentRating.hasVoted?.let {
            if (it.not())
                return
        }
        // Same order as the thumbs-up path: the use-case call finishes, then the reload, the
        // "unlike" interaction and a story vote of "0".
        viewModelScope.launch {
            contentRatingUseCase.thumbsDown(
                unityFBConfigValuesProvider.getContentRatingUrl(),
                nanoIDUtils.getNanoID(),
                contentRating
            ).also { _ ->
                setMetaDataId(_metaDataId)
                unityTrackingManager.get().trackArticleInteraction(
                    "unlike",
                    unityArticle,
                    interactionSource = "rating",
                    contentRating = contentRating,
                    channel = channel,
                    videoId = videoId,
                    articleId = _metaDataId,
                    contentType = contentType,
                    isNow = isNow,
                    channelUnity = channelUnity,
                    nowType = nowType,
                )
                trackStoryVote(contentRating, "0", nowType)
            }
        }
    }

}
