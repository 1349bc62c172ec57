/*
 * Collects loaded feed pages keyed by URL and keeps the latest content data to decide whether and
 * where a further page can be fetched. transformArticlesFeed stores a page and replaces that data,
 * the getters read pages back in first-stored order, and reset clears everything. Only the page
 * map is guarded, by locking on the map itself.
 */
package ch.valneza.unity.ui.feature.articles.domain

import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.feature.articles.model.ArticlesFeed
import ch.valneza.unitysdk.data.model.article.ContentData

import java.util.ArrayList
import java.util.LinkedHashMap

class PaginationTransformer {

    private var contentData: ContentData? = null

    /** key == url. */
    private val pagesMap = LinkedHashMap<String, List<FeedItem>>()

    fun getFirstPage(): List<FeedItem> {
        synchronized(pagesMap) {
            val entry = pagesMap.entries.iterator().run {
                if (hasNext()) next() else null
            }

            return entry?.value ?: emptyList()
        }
    }

    fun getFullArrayWithCopyTeasers(): List<FeedItem> {
        return getFullItemsList().map { if (it is ArticleTeaser) it.copy() else it }
    }

    fun getFullItemsList(): List<FeedItem> {
        val list = ArrayList<FeedItem>()
        synchronized(pagesMap) {
            pagesMap.forEach {
                list.addAll(it.value)
            }
        }

        return list
    }

    /**
     * Uses nextpage whenever it is non-null, even if empty, which isNextPageAvailable then treats
     * as unavailable; otherwise it falls back to the last section's infinity feed, and a null
     * contentData gives null.
     */
    private fun getNextPage(): String? {
        val contentData = contentData

        return contentData?.nextpage ?: findNextPageUrlInElements(contentData)
    }

    fun getNextPageConfig(defaultUrl: String): NextPageConfig {
        val nextPage = getNextPage()

        return NextPageConfig(nextPage ?: defaultUrl, getFullItemsList())
    }

    fun isNextPageAvailable(): Boolean {
        val nextPageUrl = getNextPage()
        return !(nextPageUrl == null || nextPageUrl.isEmpty())
    }

    fun reset() {
        contentData = null
        synchronized(pagesMap) {
            pagesMap.clear()
        }
    }

    /**
     * A null feed leaves both the state and the pages untouched; a feed with null articles is
     * stored as an empty page.
     */
    fun transformArticlesFeed(url: String, articleFeed: ArticlesFeed?) {
        if (articleFeed == null) return

        contentData = articleFeed.contentData

        val fullItemsList = ArrayList<FeedItem>()

        articleFeed.articles?.let {
            fullItemsList.addAll(it)
        }

        synchronized(pagesMap) {
            pagesMap[url] = fullItemsList
        }
    }

    private fun findNextPageUrlInElements(contentData: ContentData?): String? {
        val elements = contentData?.elements
        // Iterates from the end so the last matching section is returned; if none matches, the
        // result is null.
        val result = elements?.listIterator(elements.size)?.let {
            while (it.hasPrevious()) {
                val item = it.previous()

                // last section that links to an infinity feed
                if (item.isSection && !item.infinityFeed.isNullOrEmpty()) {
                    return@let item
                }
            }

            null
        }

        return result?.infinityFeed
    }
}
