package ch.valneza.unity.ui.feature.articles.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.feature.articles.model.ArticlesFeed
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters
import ch.valneza.unitysdk.data.model.CategoryItem
import ch.valneza.unitysdk.data.repository.extensions.map
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Loads the feed of one category page by page. Each new value of categoryItemData is a page to
 * load (the screen's view model switches to it); the loaded pages are kept in order and every
 * result carries all items loaded so far.
 */
class ArticleLoadingController(
    private val articleUseCase: ArticleUseCase,
    private val paginationTransformer: PaginationTransformer = PaginationTransformer()
) {

    private val _categoryItemData = MutableLiveData<ArticlesLoadingParameters>()
    val categoryItemData: LiveData<ArticlesLoadingParameters> = _categoryItemData

    /** The category shown; null before the first loadCategory. */
    var categoryItem: CategoryItem? = null
        private set

    /** The last page loaded (its content data holds the next-page link). */
    var articleFeed: ArticlesFeed? = null
        private set

    private var firstPageParameters: ArticlesLoadingParameters? = null

    /** The items of the first page; null while none is loaded. */
    val firstPage: List<FeedItem>?
        get() = paginationTransformer.getFirstPage().takeIf { it.isNotEmpty() }

    /**
     * Shows another category: forgets the pages loaded so far and loads its first page.
     */
    fun loadCategory(categoryItem: CategoryItem, parameters: ArticlesLoadingParameters) {
        this.categoryItem = categoryItem
        firstPageParameters = parameters
        paginationTransformer.reset()
        articleFeed = null
        _categoryItemData.value = parameters
    }

    /**
     * Loads the next page of the category when the last page links one; false when there is
     * none (or no category yet).
     */
    fun loadNextPage(): Boolean {
        val current = _categoryItemData.value ?: return false
        if (!paginationTransformer.isNextPageAvailable()) return false
        val next = paginationTransformer.getNextPageConfig(current.url)
        _categoryItemData.value = current.copy(
            url = next.url,
            isNextPageAvailable = true,
            previouslyLoadedItemsList = next.items
        )
        return true
    }

    /**
     * Loads the category again from its first page.
     */
    fun refresh() {
        val parameters = firstPageParameters ?: return
        paginationTransformer.reset()
        articleFeed = null
        _categoryItemData.value = parameters
    }

    /**
     * Reloads when forced or when nothing is loaded yet; true when a reload was started.
     */
    fun reloadFeedIfNeed(force: Boolean): Boolean {
        if (firstPageParameters == null) return false
        if (!force && articleFeed != null) return false
        refresh()
        return true
    }

    /**
     * Loads the page of the parameters: from the server only when online and asked to fetch,
     * otherwise from the stored copy. The result holds all items loaded so far, teasers copied so
     * the screen may change them.
     */
    suspend fun loadArticles(
        isOnline: Boolean,
        isShouldFetch: Boolean,
        parameters: ArticlesLoadingParameters
    ): Flow<Resource<List<FeedItem?>>> =
        articleUseCase.loadArticleTeasers(
            parameters.copy(shouldFetch = isShouldFetch && isOnline, onlineMode = isOnline)
        ).map { resource ->
            resource.data?.let { feed ->
                paginationTransformer.transformArticlesFeed(parameters.url, feed)
                articleFeed = feed
            }
            resource.map { paginationTransformer.getFullArrayWithCopyTeasers() }
        }
}
