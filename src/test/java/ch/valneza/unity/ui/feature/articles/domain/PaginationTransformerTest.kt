/*
 * Drives one PaginationTransformer through successive transformArticlesFeed calls, each of which
 * hands it a page under a key, and reads back the state those calls leave. The first test covers
 * how the next-page url is chosen from a page's content. The second covers how pages stored by key
 * combine into the full item list, the first page and the next-page config, and that reset empties
 * them.
 */
package ch.valneza.unity.ui.feature.articles.domain

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.ui.feature.articles.model.ArticlesFeed
import ch.valneza.unitysdk.data.model.article.ContentData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaginationTransformerTest {

    /**
     * Only the infinity-feed url varies between sections; null and empty values are included to
     * show which sections the transformer passes over.
     */
    private fun section(infinityFeed: String?) = ArticleItem(id = "s", type = "section", infinityFeed = infinityFeed)

    @Test
    fun nextPageLinkWinsOverSectionsAndOtherwiseTheLastInfinitySectionIsUsed() {
        val transformer = PaginationTransformer()
        val sections = listOf(section("https://api.example/feed/a"), section(null), section("https://api.example/feed/b"), section(""))

        transformer.transformArticlesFeed("p1", ArticlesFeed(emptyList(), ContentData(elements = sections)))
        assertTrue(transformer.isNextPageAvailable())
        // b wins as the last section with a non-empty url: the empty one after it and the null one
        // are skipped.
        assertEquals("https://api.example/feed/b", transformer.getNextPageConfig("default").url)

        transformer.transformArticlesFeed("p2", ArticlesFeed(emptyList(), ContentData(elements = sections, nextpage = "https://api.example/page/2")))
        assertEquals("https://api.example/page/2", transformer.getNextPageConfig("default").url)

        // An empty nextpage still beats the sections: the url is empty rather than b, and no next
        // page is reported.
        transformer.transformArticlesFeed("p3", ArticlesFeed(emptyList(), ContentData(elements = sections, nextpage = "")))
        assertFalse(transformer.isNextPageAvailable())
        assertEquals("", transformer.getNextPageConfig("default").url)
    }

    @Test
    fun pagesKeepTheirFirstPositionWhenReloadedAndResetForgetsThem() {
        val transformer = PaginationTransformer()
        val a = ArticleTeaser(id = "a")
        val b = ArticleTeaser(id = "b")
        val c = ArticleTeaser(id = "c")

        transformer.transformArticlesFeed("page1", ArticlesFeed(listOf(a), null))
        transformer.transformArticlesFeed("page2", ArticlesFeed(listOf(b), null))
        // Reloading page1 replaces its items with c but keeps its first slot ahead of page2,
        // giving c, b rather than b, c.
        transformer.transformArticlesFeed("page1", ArticlesFeed(listOf(c), null))

        assertEquals(listOf("c", "b"), transformer.getFullItemsList().map { (it as ArticleTeaser).id })
        assertEquals(listOf("c"), transformer.getFirstPage().map { (it as ArticleTeaser).id })
        assertEquals(listOf("c", "b"), transformer.getNextPageConfig("next").items.map { (it as ArticleTeaser).id })

        transformer.reset()
        assertTrue(transformer.getFullItemsList().isEmpty())
        assertFalse(transformer.isNextPageAvailable())
    }
}
