package disco.app.core.misc.teasers

import ch.valneza.disco.model.ArticleType
import ch.valneza.disco.model.DiscoNativeAdTeaser
import ch.valneza.disco.model.DiscoStubElement
import ch.valneza.disco.model.FirstPageEndFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import disco.app.core.domain.feeds.DataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.Instant

class ArticleTeaserTransformerTest {

    private val dataProvider = DataProvider(InMemoryArticleDetailsStorage())

    private fun teaser(id: String, layout: String? = null, readAt: Instant? = null, category: String = "5") =
        ArticleTeaser(id = id, type = "articles", layout = layout, readAt = readAt, requestCategoryId = category,
            content = ArticleContent(title = "Title $id"))

    @Test
    fun rowsKeepTheFeedOrderWithReadStateStubsSectionsAndAds() {
        val rows = ArticleTeaserTransformer.transform(
            listOf(
                SectionItem(title = "Schweiz", pointerCategoryID = "7", subtype = "custom", customTypeIdentifier = "most-popular"),
                teaser("a", readAt = Instant.ofEpochMilli(1)),
                null,
                FirstPageEndFeedItem(),
                ArticleTeaser(id = "newsletter-42", type = ArticleTeaserTransformer.ELEMENT_TYPE),
                NativeAdTeaser(id = "ad1"),
                teaser("b")
            ),
            dataProvider,
            false
        )

        assertEquals(6, rows.size)
        val section = rows[0] as UISectionItem
        assertEquals("Schweiz", section.title)
        // The section carries a teaser of its kind, which tells custom sections apart later.
        assertEquals("section", section.sectionModel.articleTeaser?.type)
        assertEquals("custom", section.sectionModel.articleTeaser?.subType)
        assertTrue((rows[1] as UIArticleTeaserModel).isRead)
        assertTrue(rows[2] is FirstPageEndFeedItem)
        assertEquals("newsletter-42", (rows[3] as DiscoStubElement).elementId)
        assertTrue(rows[4] is DiscoNativeAdTeaser)
        assertFalse((rows[5] as UIArticleTeaserModel).isRead)
        assertEquals("Title b", (rows[5] as UIArticleTeaserModel).title)
    }

    @Test
    fun storyBundlesOnlyOnTheFrontPageUnlessShownInAllSections() {
        val bundle = listOf("1", "2", "3").map { teaser(it, layout = "storybundle", category = "1") }
        val rows = ArticleTeaserTransformer.transform(bundle + teaser("4"), dataProvider, false)
            .map { it as UIArticleTeaserModel }

        assertTrue(rows.take(3).all { it.articleType == ArticleType.StoryBundle })
        assertTrue(rows[0].isStoryBundleParent)
        assertFalse(rows[1].isStoryBundleParent || rows[1].isLastStoryBundle)
        assertTrue(rows[2].isLastStoryBundle)
        assertEquals(ArticleType.Article, rows[3].articleType)

        val elsewhere = listOf("1", "2").map { teaser(it, layout = "storybundle", category = "5") }
        assertTrue(ArticleTeaserTransformer.transform(elsewhere, dataProvider, false)
            .all { (it as UIArticleTeaserModel).articleType == ArticleType.Article })
        assertTrue(ArticleTeaserTransformer.transform(elsewhere, dataProvider, true)
            .all { (it as UIArticleTeaserModel).articleType == ArticleType.StoryBundle })
    }
}
