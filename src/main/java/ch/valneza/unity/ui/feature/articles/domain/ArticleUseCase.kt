/*
 * Loads an article feed from the repository and turns it into display items (article teasers,
 * sections, sliders, tags, native ads and external links) carrying like, share, read, rating and
 * community state. loadArticleTeasers is the entry point: it streams ContentData resources, sends
 * each one through flatMapConcat to emptyDataCase, errorFlowCase or successFlowCase, and combines
 * the result with an HTML template asset that combineWithWebTemplate stamps onto items. All three
 * cases build their list through toTeasersList, which maps each element with toFeedItem, refreshes
 * already shown teasers, then groups, sizes and optionally filters for offline use. The instance
 * keeps one mutable adCorrelation that every ad and teaser it builds shares.
 */
package ch.valneza.unity.ui.feature.articles.domain

import androidx.annotation.VisibleForTesting
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.toArticleTeaser
import ch.valneza.unity.sdk.model.data.toExternalLinkTeaser
import ch.valneza.unity.sdk.model.data.toSectionItem
import ch.valneza.unity.sdk.model.data.toSliderItem
import ch.valneza.unity.sdk.model.data.toTagItem
import ch.valneza.unity.sdk.model.data.firebase.EmbedLinkSettings
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unity.sdk.model.extensions.toArticleItem
import ch.valneza.unity.ui.base.FeedTransformer
import ch.valneza.unity.ui.base.WidgetTransformer
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.feature.articles.misc.ArticleUtils
import ch.valneza.unity.ui.feature.articles.model.ArticlesFeed
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters
import ch.valneza.unity.ui.misc.extensions.model.generateCorrelation
import ch.valneza.unity.ui.misc.extensions.model.isCrassAd
import ch.valneza.unity.ui.misc.extensions.model.toNativeAdTeaser
import ch.valneza.unity.ui.misc.extensions.model.isRenderInWebView
import ch.valneza.unity.ui.misc.extensions.model.setImageKeys
import ch.valneza.unitysdk.data.local.assets.AssetsDataManager
import ch.valneza.unitysdk.data.local.db.model.ArticleLike
import ch.valneza.unitysdk.data.local.db.model.ArticleShare
import ch.valneza.unitysdk.data.local.db.model.ArticleState
import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO
import ch.valneza.unitysdk.data.local.db.model.ContentRatingDTO
import ch.valneza.unitysdk.data.model.article.ContentData
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import ch.valneza.unitysdk.data.repository.CommunityRepository
import ch.valneza.unitysdk.data.repository.ContentRatingRepository
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import ch.valneza.unitysdk.data.repository.UnityRepository
import ch.valneza.unitysdk.data.repository.extensions.map
import ch.valneza.unitysdk.data.repository.extensions.model.toCommunitiesDTO
import ch.valneza.unitysdk.data.repository.extensions.model.toCommunityData
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * An instance carries adCorrelation between loadArticleTeasers calls, so later pages loaded
 * through the same instance reuse the correlator set on the first fetch.
 */
class ArticleUseCase(
    private val unityRepository: UnityRepository,
    private val assetsDataManager: AssetsDataManager,
    val communityDao: CommunityRepository,
    val articleActivityRepository: ArticleActivityRepository,
    private val unityFBConfigValuesProvider: UnityFBConfigValuesProvider,
    private val inMemoryArticleDetailsStorage: InMemoryArticleDetailsStorage,
    val unityTargetConfig: UnityTargetConfig,
    private val contentRatingRepository: ContentRatingRepository,
) {
    /**
     * Null until the first loadArticleTeasers call; toFeedItem reads it for native ads and for the
     * correlator of every article teaser.
     */
    private var adCorrelation: String? = null

    /**
     * Copies ArticleTeaser, SectionItem and ExternalLinkTeaser entries with webTemplate set to the
     * template and passes all other items through unchanged, keeping their order.
     */
    private fun combineWithWebTemplate(
        articlesFeed: Resource<ArticlesFeed>,
        template: String,
    ): Resource<ArticlesFeed> {
        val list = mutableListOf<FeedItem>()
        return articlesFeed.map {
            it?.articles?.forEach { item ->
                when (item) {
                    is ArticleTeaser -> list.add(item.copy(webTemplate = template))
                    is SectionItem -> list.add(item.copy(webTemplate = template))
                    is ExternalLinkTeaser -> list.add(item.copy(webTemplate = template))
                    else -> list.add(item)
                }
            }
            // When the feed or its article list is null, the result holds an empty list rather
            // than null, while contentData is carried over as is.
            ArticlesFeed(list, it?.contentData)
        }
    }

    /**
     * Emits exactly one feed built with no likes, states, ratings, shares or widget transformer;
     * communities come only from the elements themselves, so no repository is queried.
     */
    @VisibleForTesting
    fun emptyDataCase(
        resource: Resource<ContentData>,
        parameters: ArticlesLoadingParameters,
        localFeedTransformer: FeedTransformer,
    ): Flow<Resource<ArticlesFeed>> = flow {
        emit(resource.map { data ->
            val articleItemsList = data?.elements
            val previouslyLoadedItemsList = parameters.previouslyLoadedItemsList
            val communities = data?.elements?.toCommunitiesDTO()
            val list = toTeasersList(
                data, articleItemsList, previouslyLoadedItemsList,
                communities, null, null, null,
                parameters, localFeedTransformer, unityTargetConfig, null, null
            )
            ArticlesFeed(list, data)
        })
    }

    /**
     * Builds a one-time snapshot: community, like and share state is read once while the flow is
     * collected, so later changes in storage do not re-emit, unlike successFlowCase.
     */
    @VisibleForTesting
    fun errorFlowCase(
        resource: Resource<ContentData>,
        oldItemsIds: List<String>,
        parameters: ArticlesLoadingParameters,
        localFeedTransformer: FeedTransformer,
    ): Flow<Resource<ArticlesFeed>> = flow {
        // New non-empty element ids plus the ids of already shown teasers, so the lookups also
        // cover items from earlier pages.
        val idsList =
            (resource.data?.elements?.map { it.id }?.filter { it.isNotEmpty() } ?: listOf()) +
                    oldItemsIds

        // Runs when the flow is collected, not when errorFlowCase is called; stored communities
        // win, and the elements' own communities are used only when this returns null.
        val communities = communityDao.getByCategoryId(parameters.categoryId)
        val likes = articleActivityRepository.getLikeStates(idsList.toHashSet())
        val shares = articleActivityRepository.getShares(idsList.toHashSet())

        // The like pair's first value is passed as likes and its second as read states; ratings
        // stay null, so PROMETHEUS teasers built here count as not liked.
        emit(resource.map { data ->
            val articleItemsList = data?.elements
            val list = toTeasersList(
                data, articleItemsList, parameters.previouslyLoadedItemsList,
                communities ?: articleItemsList?.toCommunitiesDTO(),
                likes.first, likes.second, null,
                parameters, localFeedTransformer, unityTargetConfig, null, shares
            )
            ArticlesFeed(list, data)
        })
    }

    /**
     * Mutates the given items in place: each item the transformer reports as a section widget gets
     * its elements replaced by the transformer's result and customItem set to true. It does
     * nothing when either the transformer or the elements are null.
     */
    @VisibleForTesting
    suspend fun fillWidgetData(
        elements: List<ArticleItem>?,
        parameters: ArticlesLoadingParameters,
        widgetTransformer: WidgetTransformer? = null,
    ) {
        widgetTransformer ?: return
        elements ?: return
        val widgetItems = elements.filter { widgetTransformer.isSectionWidgetItem(it) }
        widgetItems.forEach { item ->
            item.elements = widgetTransformer.getElements(item, parameters.shouldFetch)
            item.customItem = true
        }
    }

    /**
     * Only ArticleTeaser ids are kept and null or empty ids are dropped; for example [teaser "a",
     * section, teaser with null id] gives ["a"].
     */
    private fun getFeedItemListIds(elements: List<FeedItem>?): List<String> =
        elements?.let {
            it.filterIsInstance<ArticleTeaser>().map { item -> item.id ?: "" }
                .filter { id -> id.isNotEmpty() }
        } ?: listOf()

    private fun getIDsList(elements: List<ArticleItem>?): List<String> =
        elements?.map { it.id }?.filter { it.isNotEmpty() } ?: listOf()

    /**
     * Returns newFeedsList unchanged when there is nothing current; otherwise current followed by
     * new, so current [a, b] with new null gives [a, b].
     */
    private fun getResultFeedsList(
        currentFeedsList: List<ArticleItem>?,
        newFeedsList: List<ArticleItem>?,
    ): List<ArticleItem>? {
        var list = newFeedsList
        if (!currentFeedsList.isNullOrEmpty()) {
            // Prepend the already loaded part
            list = currentFeedsList.plus(newFeedsList ?: listOf())
        }
        return list
    }

    /**
     * PROMETHEUS counts an item as liked when it has at least one content rating; every other
     * tenant group requires a stored like record for the id.
     */
    private fun isLiked(
        unityTargetConfig: UnityTargetConfig,
        rating: Map<String, List<ContentRatingDTO>>?,
        id: String,
        likesMap: Map<String, ArticleLike>?,
    ): Boolean =
        when (unityTargetConfig.unityTenantsGroup) {
            UnityTenantsGroup.PROMETHEUS -> !rating?.get(id).isNullOrEmpty()

            else -> likesMap?.get(id) != null
        }

    /**
     * Returns a flow that recomputes the feed whenever likes, content ratings or shares change;
     * combine emits only after each of the three flows has produced a value.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @VisibleForTesting
    suspend fun successFlowCase(
        resource: Resource<ContentData>,
        oldItemsIds: List<String>,
        parameters: ArticlesLoadingParameters,
        parentContext: Job?,
        localFeedTransformer: FeedTransformer,
        widgetTransformer: WidgetTransformer? = null,
    ): Flow<Resource<ArticlesFeed>> {
        val item = resource.data
        val idsList = oldItemsIds + getIDsList(item?.elements)
        val likesFlow = articleActivityRepository.getLikeStatePair(idsList.toHashSet())
        val contentRatingFowList = contentRatingRepository.getContentRatingFlow(idsList)
        val sharesFlow = articleActivityRepository.getSharesFlow(idsList.toHashSet())

        return combine(likesFlow, contentRatingFowList, sharesFlow) { likes, rating, shares ->
            fillWidgetData(resource.data?.elements, parameters, widgetTransformer)
            // Takes only the current community list, so community changes alone do not trigger a
            // new feed.
            val communities = communityDao.getListFlow(parameters.categoryId).first()

            // If the caller's loading job was cancelled, the collecting coroutine's own job is
            // cancelled and a feed with null articles but the original content data is returned
            // instead of building teasers.
            if (parentContext != null && parentContext.isCancelled) {
                coroutineContext[Job]?.cancel()
                resource.map { ArticlesFeed(null, it) }
            } else {
                resource.map {
                    val articleItemsList = it?.elements
                    val list = toTeasersList(
                        it, articleItemsList, parameters.previouslyLoadedItemsList,
                        communities, likes.first, likes.second, rating,
                        parameters, localFeedTransformer, unityTargetConfig, widgetTransformer, shares
                    )
                    ArticlesFeed(list, it)
                }
            }
        }
    }

    /**
     * Branch order decides the item kind: custom sections with a widget transformer first, then
     * ads, then external links (never for PROMETHEUS, whose links fall through to the type
     * checks), then the section, slider and tag types, and finally an article teaser.
     */
    private fun toFeedItem(
        item: ArticleItem,
        likesMap: Map<String, ArticleLike>? = null,
        embedLinkSettings: EmbedLinkSettings? = null,
        statesMap: Map<String, ArticleState>? = null,
        communitiesMap: Map<String, CommunityDataDTO>? = null,
        ratingsMap: Map<String, List<ContentRatingDTO>>? = null,
        widgetTransformer: WidgetTransformer? = null,
        parameters: ArticlesLoadingParameters? = null,
        sharesMap: Map<String, ArticleShare>? = null,
    ): FeedItem? {
        return when {
            item.isCustomSection && widgetTransformer != null ->
                widgetTransformer.mapToTeaser(item)

            item.isCrassAd(unityTargetConfig.unityTenantsGroup) ->
                item.toNativeAdTeaser(adCorrelation, unityTargetConfig.unityTenantsGroup)

            unityTargetConfig.unityTenantsGroup != UnityTenantsGroup.PROMETHEUS &&
                    item.isExternalLink ->
                item.toExternalLinkTeaser().apply {
                    this.embedLinkSettings = embedLinkSettings
                }

            item.type == "section" -> item.toSectionItem()
            item.type == "slider" -> item.toSliderItem()
            item.type == "tag" -> item.toTagItem()

            else -> item.toArticleTeaser().apply {
                isArticleLiked = isLiked(unityTargetConfig, ratingsMap, item.id, likesMap)
                // A stored community for the article id takes priority; otherwise one is built
                // from the item's clientdata, and the liked flag is passed into the result.
                community = (
                    communitiesMap?.get(item.id)
                        ?: item.clientdata?.community?.toCommunitiesDTO(item.id, null)
                    ).toCommunityData(isArticleLiked == true)
                readAt = statesMap?.get(item.id)?.readAt
                this.embedLinkSettings = embedLinkSettings
                correlator = adCorrelation
                requestCategoryId = parameters?.categoryId
                // Shared means a share record exists for the id, regardless of its contents.
                isArticleShared = sharesMap?.get(item.id) != null
            }
        }
    }

    /**
     * Returns null when articleItemsList is null; otherwise maps elements to items, refreshes
     * state on previously loaded teasers in place, then groups, assigns cell types and image keys,
     * and filters for offline mode.
     */
    @VisibleForTesting
    fun toTeasersList(
        contentData: ContentData? = null,
        articleItemsList: List<ArticleItem>?,
        previouslyLoadedItems: List<FeedItem>?,
        communities: List<CommunityDataDTO>?,
        likes: List<ArticleLike>? = null,
        states: List<ArticleState>? = null,
        ratings: List<ContentRatingDTO>? = null,
        parameters: ArticlesLoadingParameters,
        feedTransformer: FeedTransformer,
        unityTargetConfig: UnityTargetConfig,
        widgetTransformer: WidgetTransformer? = null,
        shares: List<ArticleShare>? = null,
    ): List<FeedItem>? {
        // associateBy keeps the last entry for a duplicate key, so only one community, like, state
        // or share per id survives.
        val communitiesMap = communities?.associateBy { it.articleId }
        val likesMap = likes?.associateBy { it.id }
        val statesMap = states?.associateBy { it.id }
        val sharesMap = shares?.associateBy { it.id }

        val embedLinkSettings = unityFBConfigValuesProvider.getEmbedLinkSettings()
        // Ratings are grouped because one id can have several; isLiked only checks that the group
        // is non-empty.
        val ratingsMap = ratings?.groupBy { it.metaDataId }

        articleItemsList ?: return null

        // Tag items sort
        var articleItemsListTagSorted = articleItemsList
        // Tag items are prepended only on a first page, when nothing was loaded before; tags [t1,
        // t2] and items [a, b] give [t1, t2, a, b].
        if (contentData?.tag != null &&
            (previouslyLoadedItems == null || previouslyLoadedItems.isEmpty())
        ) {
            articleItemsListTagSorted = (contentData.tag?.tags
                ?.map { it.toArticleItem() } ?: listOf())
                .toMutableList()
                .apply { addAll(articleItemsList) }
        }

        // The transformer runs on the raw ArticleItem list before mapping, and elements for which
        // toFeedItem returns null are dropped.
        var result: List<FeedItem> = feedTransformer
            .transform(parameters, 0, articleItemsListTagSorted).mapNotNull {
                toFeedItem(
                    it, likesMap, embedLinkSettings, statesMap, communitiesMap, ratingsMap,
                    widgetTransformer, parameters, sharesMap
                )
            }

        // Earlier pages are not added to the result; their ArticleTeaser objects are updated in
        // place so items already on screen reflect current like, community, read and share state.
        previouslyLoadedItems?.let { items ->
            items.filterIsInstance<ArticleTeaser>().forEach { item ->
                likesMap?.let {
                    item.isArticleLiked = isLiked(
                        unityTargetConfig,
                        ratingsMap,
                        item.id ?: "",
                        likesMap
                    )
                }

                val hasStoredCommunity = communitiesMap?.containsKey(item.id) == true
                if (hasStoredCommunity) {
                    item.community = communitiesMap?.get(item.id)
                        .toCommunityData(item.isArticleLiked == true)
                }
                statesMap?.let { item.readAt = it[item.id]?.readAt }
                sharesMap?.let { item.isArticleShared = (it[item.id]) != null }
            }
        }
        // Grouping runs after mapping, and setCellsType and setImageKeys then work on the grouped
        // list.
        result = feedTransformer.groupCategory(result)
        feedTransformer.setCellsType(result, parameters)
        result.setImageKeys(parameters.imageSizes, parameters.isTablet)
        // Offline, only SectionItem entries and ArticleTeaser entries of an offline-valid type
        // that do not render in a web view and have full content or cached details are kept; all
        // other items are removed.
        if (!parameters.onlineMode) {
            result =
                result.filter {
                    it is SectionItem ||
                            it is ArticleTeaser &&
                            ArticleUtils.isValidForOffline(it.type) &&
                            !it.isRenderInWebView() &&
                            (it.hasFullContent || inMemoryArticleDetailsStorage.hasArticle(it.id))
                }
        }
        return result
    }

    /**
     * A null feedTransformer also falls back to a new ArticleFeedTransformer, so callers can pass
     * null explicitly.
     */
    suspend fun loadArticleTeasers(
        parameters: ArticlesLoadingParameters,
        feedTransformer: FeedTransformer? =
            ArticleFeedTransformer(unityTargetConfig, unityFBConfigValuesProvider),
        widgetTransformer: WidgetTransformer? = null,
    ): Flow<Resource<ArticlesFeed>> {
        val transformer =
            feedTransformer
                ?: ArticleFeedTransformer(unityTargetConfig, unityFBConfigValuesProvider)
        // create adCorrelation only during first fetch
        if (adCorrelation == null ||
            (parameters.shouldFetch && parameters.previouslyLoadedItemsList.isEmpty())
        ) {
            // A refresh that fetches with no prior items regenerates the correlation, while paging
            // or cache-only loads keep the existing value.
            adCorrelation = generateCorrelation()
        }
        val articlesFlow =
            unityRepository
                .getArticles(
                    parameters.url, parameters.categoryId,
                    parameters.shouldFetch, parameters.shouldSaveToDB
                )
        // Passed to successFlowCase so a cancelled loading job stops teaser building.
        val loadingJob = parameters.loadingJob
        // Ids of teasers already shown, so their like and share state is looked up along with the
        // new items.
        val oldItemsIds = getFeedItemListIds(parameters.previouslyLoadedItemsList)
        // Null data goes to emptyDataCase whatever the status; non-success with data goes to
        // errorFlowCase; success with data goes to successFlowCase. flatMapConcat collects each
        // case's flow to completion before taking the next repository emission.
        val result =
            articlesFlow
                .flatMapConcat { contentDataResource ->
                    if (contentDataResource.status != Resource.Status.SUCCESS ||
                        contentDataResource.data == null
                    ) {
                        if (contentDataResource.data == null)
                            emptyDataCase(
                                contentDataResource.map { it?.content },
                                parameters,
                                transformer
                            )
                        else errorFlowCase(
                            contentDataResource.map { it?.content },
                            oldItemsIds,
                            parameters, transformer
                        )
                    } else {
                        successFlowCase(
                            contentDataResource.map { it?.content },
                            oldItemsIds,
                            parameters, loadingJob, transformer, widgetTransformer
                        )
                    }
                }
        val stringFromFileFlow =
            assetsDataManager.getStringAssetFromFlow("article_teaser_iframe_template.html")

        // Re-emits whenever either the feed or the template changes, and flowOn moves the upstream
        // work, including repository and asset reads, onto the IO dispatcher.
        return combine(result, stringFromFileFlow) { resource, template ->
            combineWithWebTemplate(resource, template)
        }.flowOn(Dispatchers.IO)
    }
}
