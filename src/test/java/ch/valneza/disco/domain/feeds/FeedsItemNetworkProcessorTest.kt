/*
 * Takes EmbedsFeedsItemNetworkProcessor through its steps in order. insertData puts a
 * DiscoStubElement after a custom section. loadData fetches the section's URL through UnityService
 * and reports the identifier through onDataLoaded. applyData replaces the stub with the loaded
 * articles. The service is a proxy that records each URL and always answers the same three
 * elements. The io dispatcher is Unconfined, so the fetch runs on the calling thread, and the main
 * part waits for the main looper to be idled.
 */
package ch.valneza.disco.domain.feeds

import android.os.Looper
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoStubElement
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.model.article.ContentData
import ch.valneza.unitysdk.data.model.article.ContentResponse
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import disco.app.core.domain.feeds.DataProvider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FeedsItemNetworkProcessorTest {

    /**
     * The URLs passed to getArticles, in call order.
     */
    private val requestedUrls = mutableListOf<String>()

    /** A content service that answers every feed page with two articles and a section. */
    private val unityService = Proxy.newProxyInstance(
        UnityService::class.java.classLoader, arrayOf(UnityService::class.java)
    ) { _, method, args ->
        require(method.name == "getArticles")
        // The first argument is taken as the requested feed URL.
        requestedUrls += args[0] as String
        // A section element and two articles. In the rows below, only the two article elements end
        // up after the custom section.
        ContentResponse(ContentData(elements = listOf(
            ArticleItem(id = "s", type = "section"),
            ArticleItem(id = "e1", type = "articles", content = ArticleContent(title = "Embedded 1")),
            ArticleItem(id = "e2", type = "articles", content = ArticleContent(title = "Embedded 2"))
        )))
    } as UnityService

    /**
     * Unconfined io runs the request at once; work on Dispatchers.Main is posted to the main
     * looper that the test idles.
     */
    private val processor = EmbedsFeedsItemNetworkProcessor(
        unityService,
        DataProvider(InMemoryArticleDetailsStorage()),
        AppDispatchers(io = Dispatchers.Unconfined, main = Dispatchers.Main)
    )

    @Test
    fun customSectionGetsAStubThatTheLoadedArticlesReplace() {
        // The custom type identifier "embed-region" ties the section, its stub and the processor's
        // map together.
        val section = UISectionItem(SectionItem(title = "Aus der Region", customTypeIdentifier = "embed-region",
            url = "http://127.0.0.1/feeds/region"))
        // A row with no title follows the section. Its null title, last in the expected list,
        // shows that the articles go between the section and it.
        val after = UIArticleTeaserModel(id = "x")
        val rows = mutableListOf<DiscoFeedItem>(section, after)
        // loadData finds the section's URL through this map entry; the only URL requested is the
        // section's.
        processor.sectionItems["embed-region"] = section
        val loaded = mutableListOf<String>()
        processor.onDataLoaded = { loaded += it }

        // Index 0 is the section's position, so the stub goes in at index 1, before the following
        // row.
        processor.insertData(0, "embed-region", rows)
        assertEquals(DiscoStubElement("embed-region"), rows[1])

        processor.loadData("embed-region")
        // Runs the main-dispatcher part, so onDataLoaded has fired before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("http://127.0.0.1/feeds/region"), requestedUrls)
        assertEquals(listOf("embed-region"), loaded)

        // applyData changes the same list in place; with the stub replaced by two articles, it
        // grows from three rows to four.
        processor.applyData(rows)
        assertEquals(listOf("Aus der Region", "Embedded 1", "Embedded 2", null),
            rows.map { (it as? UISectionItem)?.title ?: (it as UIArticleTeaserModel).title })
        // No stub is left once the data is applied.
        assertTrue(rows.none { it is DiscoStubElement })
    }
}
