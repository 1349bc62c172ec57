/*
 * Turns the selected category's loading parameters into a LiveData of feed items, restarting the
 * load whenever new parameters arrive or connectivity flips. Each loaded list is converted into
 * Disco items with page-end markers, date sections and processor-filled custom sections. Every
 * emitted resource is kept as the latest one, so later asynchronous processor results can patch a
 * copy of it under a mutex and emit again. Paywall status and content refresh notifications reset
 * the tracking flag and force a reload. The first successful load of a category starts paywall
 * category tracking, which may open a login or Piano event while the feed is visible.
 */
package ch.valneza.disco.ui.screens.feeds

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.disco.domain.feeds.EmbedsFeedsItemNetworkProcessor
import ch.valneza.disco.domain.feeds.MostReadFeedsItemsNetworkProcessor
import ch.valneza.disco.domain.feeds.NewestArticlesLightProcessor
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.disco.domain.paywall.PaywallNavigationController
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.FirstPageEndFeedItem as DiscoFirstPageEndFeedItem
import ch.valneza.disco.model.DiscoMostPopularHeader
import ch.valneza.disco.model.DiscoNativeAdTeaser
import ch.valneza.disco.model.DiscoStubElement
import ch.valneza.disco.model.FirstPageEndFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.data.local.DiscoPreferences
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.misc.extensions.setDiscoCellsTypes
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.model.PianoModel
import ch.valneza.unity.paywall.model.paywall.PaywallUser
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate
import ch.valneza.unity.ui.feature.articles.domain.ArticleLoadingController
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.repository.extensions.map
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitysdk.misc.extensions.asNonCancellingLiveData
import disco.app.core.domain.events.ContentRefreshNotifier
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.domain.feeds.SortArticlesByDateProcessor
import ch.valneza.disco.domain.analytics.DiscoTDATracker
import disco.app.core.misc.ads.DiscoAdFreeController
import disco.app.core.misc.teasers.ArticleTeaserTransformer
import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.unity.piano.misc.UrlUtils
import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FeedsViewModel @Inject constructor(
    private val dataProvider: DataProvider,
    private val articleTransitionNavigator: ArticleTransitionNavigator,
    val articleLoadingController: ArticleLoadingController,
    private val connectivityListenerDelegate: ConnectivityListenerDelegate,
    private val firebaseConfigValues: FirebaseConfigValuesProvider,
    private val sortArticlesByDateProcessor: SortArticlesByDateProcessor,
    private val embedsFeedsItemProcessor: EmbedsFeedsItemNetworkProcessor,
    val newsletterFeedsItemProcessor: NewsletterFeedsItemNetworkProcessor,
    private val newestArticlesLightProcessor: NewestArticlesLightProcessor,
    private val discoTdaTracker: DiscoTDATracker,
    private val firebaseScreenViewTracker: FirebaseScreenViewTracker,
    private val firebaseEventsTracker: FirebaseEventsTracker,
    private val tdaTrackingUtils: TdaTrackingUtils,
    private val discoPreferences: DiscoPreferences,
    private val discoAdFreeController: DiscoAdFreeController,
    private val paywallManager: PaywallManager,
    private val contentRefreshRequiredNotifier: ContentRefreshNotifier,
    private val mostReadFeedsItemsNetworkProcessor: MostReadFeedsItemsNetworkProcessor,
    private val urlUtils: UrlUtils,
    private val userStatusProvider: UserStatusProvider,
    private val paywallConfig: PaywallConfig,
    private val topNavigatorController: TopNavigatorController,
    private val dispatchers: AppDispatchers,
    private val loginFragmentListener: LoginFragmentListener,
    private val paywallNavigatorController: PaywallNavigationController
) {

    // Replaced on every switchMap run after the previous one is cancelled, so emissions from an
    // older load stop; the login-close handler also launches on the current job.
    private var job = SupervisorJob()
    // Snapshot used to ignore connectivity callbacks that repeat the known state, including the
    // current value delivered when the source is first observed.
    private var lastConnectivityState = connectivityListenerDelegate.connectivityLiveData.value
    // Assigned only by feedModelEmit; emitData calls that before wiring any processor callback, so
    // updateThenEmit never reads it uninitialised through those callbacks.
    private lateinit var lastEmitedResource: Resource<List<DiscoFeedItem>>
    // Guards trackingCall so it runs once per category load; the paywall and content-refresh
    // listeners clear it to allow tracking again.
    private var isCategoryLoaded = false
    // True while the feed is on screen (FeedsFragment sets it in onResume and clears it in onPause),
    // so only the visible category may open the login or a Piano event.
    var isLoginTrackingActive = false

    // Order matters: stub pairing in emitData stops at the first processor that inserts something,
    // and processLoadedFeeds fills sections in this order.
    private val processors = listOf(
        embedsFeedsItemProcessor,
        newsletterFeedsItemProcessor,
        mostReadFeedsItemsNetworkProcessor,
        newestArticlesLightProcessor,
    )

    // Serialises the read-copy-modify-emit cycle in updateThenEmit so two processor callbacks
    // finishing together cannot both start from the same lastEmitedResource and lose one change.
    private val mutex = Mutex()

    // Feeds switchMap; setting the same parameters again is how a reload of the current category
    // is forced.
    val categoryItemMediator = MediatorLiveData<ArticlesLoadingParameters>().apply {
        addSource(articleLoadingController.categoryItemData) { parameters ->
            value = parameters
        }
        // Reload the current category when the connectivity state changes
        addSource(connectivityListenerDelegate.connectivityLiveData) { isOnline ->
            if (isOnline != lastConnectivityState) {
                lastConnectivityState = isOnline
                // Re-assigning the current value restarts the load; before any parameters arrive
                // there is nothing to reload.
                value?.let { value = it }
            }
        }
    }

    val feedsData = categoryItemMediator.switchMap { parameters: ArticlesLoadingParameters ->
        job.cancel()
        job = SupervisorJob()

        // A context built on the fresh job, so cancelling the job on the next parameter change
        // cancels this liveData block.
        val coroutineContext = CoroutineScope(job + Dispatchers.Main.immediate).coroutineContext

        liveData(context = coroutineContext) {
            // A null connectivity value counts as offline.
            val isOnline = connectivityListenerDelegate.connectivityLiveData.value == true
            emitSource(
                articleLoadingController.loadArticles(
                    isOnline = isOnline,
                    isShouldFetch = true,
                    parameters = parameters.copy(
                        loadingJob = job
                    )
                ).map { result ->
                    if (result.status == Resource.Status.SUCCESS) {
                        // Only a successful result marks the list as loaded before and can start
                        // tracking; loading or error results pass through untouched.
                        discoPreferences.isFeedsListLoadedBefore = true
                        if (!isCategoryLoaded) {
                            trackingCall()
                            isCategoryLoaded = true
                        }
                    }
                    // Converts the payload while keeping the resource status, so loading and error
                    // states keep their data shape.
                    result.map {
                        processLoadedFeeds(it)
                    }
                }.flowOn(dispatchers.io).asNonCancellingLiveData(coroutineContext) { resource ->
                    emitData(this, resource, coroutineContext)
                })
        }
    }

    // Records the resource before emitting it, so later patches start from exactly what observers
    // last received.
    private suspend fun feedModelEmit(
        emitter: LiveDataScope<Resource<List<DiscoFeedItem>>>,
        resource: Resource<List<DiscoFeedItem>>
    ) {
        lastEmitedResource = resource
        emitter.emit(resource)
    }


    // Emits the resource, then binds processor callbacks to this emitter and fills stub elements
    // whose data is already cached.
    private suspend fun emitData(
        emitter: LiveDataScope<Resource<List<DiscoFeedItem>>>,
        resource: Resource<List<DiscoFeedItem>>,
        context: CoroutineContext
    ) {
        feedModelEmit(emitter, resource)

        // Reassigned on every emission so callbacks always patch the newest list through the
        // current emitter; applyData's changes are always emitted.
        processors.forEach { processor ->
            processor.onDataLoaded = { _ ->
                updateThenEmit(emitter, context) { mutableList ->
                    processor.applyData(mutableList)
                    true
                }
            }
        }

        // Newsletter subscription results rewrite the matching newsletter item in the latest list
        // and emit it.
        newsletterFeedsItemProcessor.resultListener =
            { newsletterId, resultText, email, status ->
                updateThenEmit(emitter, context) {
                    newsletterFeedsItemProcessor.updateNewsletterItem(it, newsletterId, resultText, email, status)
                    true
                }
            }

        // For each processor, stubs whose element id contains its type identifier either start a
        // load (not cached yet) or get their cached data inserted; any stops after the first
        // processor that inserted, and its true return triggers an emit.
        updateThenEmit(emitter, context) { mutableList ->
            processors.any { processor ->
                var isPaired = false
                // Iterates a snapshot because insertData changes mutableList during the walk.
                mutableList.toList().forEachIndexed { index, item ->
                    if (item is DiscoStubElement) {
                        // Same lock that processLoadedFeeds and the paywall listener take, so the
                        // cache check and insert see a consistent dataProvider.
                        synchronized(processor.dataProvider) {
                            if (item.elementId.contains(processor.typeIdentifier())) {
                                if (!processor.dataProvider.containsKey(item.elementId)) {
                                    processor.loadData(item.elementId)
                                } else {
                                    processor.insertData(index, item.elementId, mutableList)
                                    isPaired = true
                                }
                            }
                        }
                    }
                }
                isPaired
            }
        }
    }

    // Launches in the load's context; under the mutex it copies the last emitted data, lets
    // processing edit the copy, and emits only when processing returns true.
    private fun updateThenEmit(
        emitter: LiveDataScope<Resource<List<DiscoFeedItem>>>,
        context: CoroutineContext,
        processing: (MutableList<DiscoFeedItem>) -> Boolean
    ) {
        CoroutineScope(context).launch {
            mutex.withLock {
                // No data in the last resource (for example a loading or error state) means there
                // is nothing to patch; leaving withLock this way still releases the mutex.
                val data = lastEmitedResource.data ?: return@launch
                val mutableData = data.toMutableList()
                if (processing(mutableData)) {
                    // Keeps the last resource's status and replaces only its data with the edited
                    // copy.
                    val mappedCachedModels = lastEmitedResource.map {
                        mutableData
                    }
                    feedModelEmit(emitter, mappedCachedModels)
                }
            }
        }
    }

    // When reloadFeedIfNeed returns true the flag becomes false, so the reloaded feed triggers
    // tracking again; a false return marks the category as already tracked.
    val contentUpdateListener: (Unit) -> Unit = {
        isCategoryLoaded = !articleLoadingController.reloadFeedIfNeed(true)
    }

    // A paywall status change drops the cached "newsticker-light" data so the newest-articles
    // processor loads it again, resets tracking and refreshes the feed.
    val paywallStatusListener = object : PaywallManager.OnPaywallStatusChanged {
        override fun onPaywallStatusChanged(isNetworkError: Boolean, paywallUser: PaywallUser?) {
            isCategoryLoaded = false
            synchronized(newestArticlesLightProcessor.dataProvider) {
                newestArticlesLightProcessor.dataProvider.remove("newsticker-light")
            }
            articleLoadingController.refresh()
        }
    }

    // Registers both listeners as soon as the view model is created.
    init {

        paywallManager.addListener(paywallStatusListener)
        contentRefreshRequiredNotifier.addListener(contentUpdateListener)
    }

    // Most-popular headers toggle their expansion state; other items open the story with a
    // tracking model.
    fun onArticleClicked(articleTeaser: DiscoFeedItem, customCategoryName: String?) {
        if (articleTeaser is DiscoMostPopularHeader) {
            // Missing state counts as collapsed, so the first click stores true; later clicks flip
            // it.
            mostReadFeedsItemsNetworkProcessor.expandedTypes[articleTeaser.mostPopularType] =
                mostReadFeedsItemsNetworkProcessor.expandedTypes[articleTeaser.mostPopularType]?.not() ?: true
            // Reuses the processor's data-loaded callback to re-apply its data to the current
            // list; before the first emission no callback is set and nothing happens.
            mostReadFeedsItemsNetworkProcessor.onDataLoaded?.let { it("most-popular") }
        } else {
            // The tracking model is built from the list currently shown in feedsData, which may be
            // null.
            val trackModel = tdaTrackingUtils.createStoryTrackModel(
                (articleTeaser as? UIArticleTeaserModel)?.id,
                feedsData.value?.data, customCategoryName, articleTeaser
            )

            articleTransitionNavigator.onStoryClicked(
                articleTeaser,
                customCategoryName,
                trackModel
            )
        }
    }

    // Status 1 re-runs category tracking on the current job, status 2 navigates back; other values
    // do nothing.
    private fun handleLoginFragmentClose(closeStatus: Int) {
        if (closeStatus == 1) {
            CoroutineScope(job + Dispatchers.Main.immediate).launch {
                trackingCall()
            }
        } else if (closeStatus == 2) {
            topNavigatorController.navigateBack(true)
        }
    }

    // Builds the displayed list: page-end marker, cell types, teaser transform, date sections,
    // processor sections, then removal of helper items and hidden ads.
    private fun processLoadedFeeds(it: List<FeedItem?>?): List<DiscoFeedItem>? {
        var articleTeasers = it?.toMutableList()
        val firstPage = articleLoadingController.firstPage
        // Marks where the first page ends: with a 20-item first page and 35 items the marker goes
        // at index 20; with 20 or fewer items it is appended at the end.
        if (firstPage?.isNotEmpty() == true && articleTeasers?.isNotEmpty() == true) {
            if (articleTeasers.size > firstPage.size) {
                articleTeasers.add(firstPage.size, FirstPageEndFeedItem())
            } else {
                articleTeasers.add(FirstPageEndFeedItem())
            }
        }

        // Cell types come from the phone layout mapping, or an empty map when none is configured.
        articleTeasers?.setDiscoCellsTypes(
            firebaseConfigValues.getLayoutMapping()?.phone ?: mapOf()
        )

        val articlesResult = articleTeasers?.let {
            ArticleTeaserTransformer.transform(
                it,
                dataProvider,
                (firebaseConfigValues.getParameterByKey("ShowBundlesInAllSections")
                    ?.toIntOrNull() ?: 0) != 0
            ).toMutableList()
        }

        if (articlesResult != null) {
            // Date sections are inserted into the result while walking over a copy of it
            val categoryItem = articleLoadingController.categoryItem
            val sortedTeasers = articlesResult.toMutableList()
            // The newsticker category gets its own section header at the top of both lists, and
            // every teaser is passed to addDateSection, threading the returned date into the next
            // call.
            if (categoryItem != null && categoryItem.categoryId == "newsticker" && sortedTeasers.isNotEmpty()) {
                val newstickerSection = UISectionItem(
                    SectionItem(categoryItem.sectionTitle),
                    DomainCategoryItem(categoryId = "newsticker"),
                    true
                )
                articlesResult.add(0, newstickerSection)
                sortedTeasers.add(0, newstickerSection)
                var lastDate = Long.MAX_VALUE
                sortedTeasers.forEachIndexed { _, discoFeedItem ->
                    if (discoFeedItem is UIArticleTeaserModel) {
                        lastDate = sortArticlesByDateProcessor.addDateSection(
                            discoFeedItem, lastDate, articlesResult, false
                        )
                    }
                }
            } else if (sortedTeasers.isNotEmpty()) {
                // Other categories add date sections only to teasers after the page-end marker;
                // without a marker the index stays at Int.MAX_VALUE and none are added.
                var lastDate = Long.MAX_VALUE
                var isFirstAfterPageEnd = false
                var firstPageEndIndex = Int.MAX_VALUE
                sortedTeasers.forEachIndexed { index, discoFeedItem ->
                    if (discoFeedItem is DiscoFirstPageEndFeedItem) {
                        firstPageEndIndex = index
                        isFirstAfterPageEnd = true
                    } else if (index > firstPageEndIndex && discoFeedItem is UIArticleTeaserModel) {
                        lastDate = sortArticlesByDateProcessor.addDateSection(
                            discoFeedItem, lastDate, articlesResult, isFirstAfterPageEnd
                        )
                        // Only the first teaser after the marker is passed as first after page
                        // end.
                        isFirstAfterPageEnd = false
                    }
                }
            }

            // Custom sections whose identifier contains a processor's type identifier are
            // registered with that processor and its data is inserted at the section's current
            // position.
            processors.forEach { processor ->
                articlesResult.toList().forEach { discoFeedItem ->
                    if (discoFeedItem is UISectionItem && discoFeedItem.sectionModel.customTypeIdentifier?.contains(
                            processor.typeIdentifier()
                        ) == true
                    ) {
                        synchronized(processor.dataProvider) {
                            processor.sectionItems[discoFeedItem.sectionModel.customTypeIdentifier!!] =
                                discoFeedItem

                            processor.insertData(
                                articlesResult.indexOfFirst { it === discoFeedItem },
                                discoFeedItem.sectionModel.customTypeIdentifier!!,
                                articlesResult
                            )
                        }
                    }

                }
            }

            // Drops custom section headers except most-popular; data inserted for them above stays
            // in the list.
            articlesResult.toList().forEach { discoFeedItem ->
                if (discoFeedItem is UISectionItem && discoFeedItem.sectionModel.articleTeaser?.type == "section" && discoFeedItem.sectionModel.articleTeaser?.subType == "custom" && discoFeedItem.sectionModel.customTypeIdentifier != "most-popular") {
                    articlesResult.remove(discoFeedItem)
                }
            }

            // The markers were only needed to place date sections and are not displayed.
            articlesResult.removeAll { item -> item is DiscoFirstPageEndFeedItem }

            articlesResult.toList().forEach {
                if (it is DiscoNativeAdTeaser) {
                    // Ad-free users see an ad only if the ad config allows it for them, defaulting
                    // to shown when the config is absent; other users always see ads.
                    val isAdVisible = if (discoAdFreeController.adFreeStatusProvider.isAdFree()) {
                        discoAdFreeController.configProvider.adConfig?.isCrassForAdFreeUsers ?: true
                    } else {
                        true
                    }
                    if (!isAdVisible) {
                        articlesResult.remove(it)
                    }
                }
            }
        }

        return articlesResult
    }

    // Runs in GlobalScope, so tracking is not cancelled with the load job; results are acted on
    // only while the feed is on screen.
    private suspend fun trackingCall() {
        GlobalScope.launch {
            paywallManager.trackCategory(
                articleLoadingController.categoryItem,
                articleLoadingController.articleFeed?.contentData
            ).map {
                if (isLoginTrackingActive) {
                    when (it) {
                        is LoginFragmentModel -> {
                            // The login screen is shown only to users without in-app access while
                            // the paywall is active.
                            if (!userStatusProvider.isHaveInAppAccess() && paywallConfig.isPaywallActive) {
                                topNavigatorController.showLoginFragment(it, true)
                            }
                        }
                        is PianoModel -> {
                            // The close status is read when the fragment closes, not when the
                            // callback is set, and is then handled by handleLoginFragmentClose.
                            paywallNavigatorController.onLoginFragmentClosed =
                                { handleLoginFragmentClose(loginFragmentListener.lastCloseStatus) }
                            topNavigatorController.showPianoEvent(it.event, null)
                        }
                        else -> Unit
                    }
                }
            }.flowOn(dispatchers.main).collect()
        }
    }
}
