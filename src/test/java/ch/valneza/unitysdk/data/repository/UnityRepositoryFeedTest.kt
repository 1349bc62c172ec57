/*
 * Before each test, builds the app's remote-config settings to read the root url and starts the
 * stub server on that url's port; after each test, stops it. Each test gets a new UnityRepository
 * over that url and reads its feed urls from the server's own category list. It then takes the
 * first getArticles value that is not LOADING, which holds either the page or the error.
 */
package ch.valneza.unitysdk.data.repository

import androidx.room.Room
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.util.Resource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URI

/**
 * A category's feed, fetched from the content stand-in through the app's own settings (the bundled
 * remote-config "rootUrl") and its Retrofit service: the articles come in the data's order under
 * their sections, and the first page links the second, which is the last.
 */
@RunWith(RobolectricTestRunner::class)
class UnityRepositoryFeedTest {

    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, UnityDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private lateinit var server: StubServer
    private lateinit var rootUrl: String
    private val client = OkHttpClient()

    @Before
    fun startServer() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The root url below is read from these bundled defaults; the test fetches no remote
        // values.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        val dataConfig = UnityDataConfig(defaultTenantId = 1)
        val settings = FirebaseConfigValuesProvider(
            context, ObjectToStringConverter(), remoteConfig, dataConfig,
            UnityPreferenceUtils(context, dataConfig)
        )
        rootUrl = settings.getRootURlsString()
        // The stub server listens on the root url's own port, so the repository's requests reach
        // it unchanged; URI.getPort gives -1 if the url names no port.
        server = StubServer(URI(rootUrl).port).start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Builds a fresh repository per test, over the same in-memory database and OkHttp client.
     */
    private fun repository() = UnityRepository(
        UnityService.create(rootUrl, client), db, ObjectToStringConverter(),
        UnityPreferenceUtils(context, UnityDataConfig(1)), InMemoryArticleDetailsStorage()
    )

    /** The feed url the server names for a category in its category list. */
    private fun feedUrl(categoryId: String): String {
        // Asks the server directly through OkHttp, not through the repository, so the url under
        // test comes from the server's data alone; first throws NoSuchElementException if no
        // category has the id.
        val body = client.newCall(Request.Builder().url(rootUrl + "categories").build()).execute()
            .use { it.body!!.string() }
        val categories = JSONObject(body).getJSONArray("categories")
        return (0 until categories.length()).map { categories.getJSONObject(it) }
            .first { it.getString("categoryId") == categoryId }.getString("url")
    }

    @Test
    fun aFeedPageShowsItsSectionsAndArticlesInOrderAndLinksTheNextPage() = runBlocking {
        val repository = repository()
        val firstUrl = feedUrl("sport")

        // first with a predicate suspends until a value that is not LOADING, which is the settled
        // result; if the flow ended with only LOADING values, first would throw.
        val first = repository.getArticles(firstUrl, "sport", shouldFetch = true, shouldSaveToDB = false)
            .first { it.status != Resource.Status.LOADING }

        assertEquals(Resource.Status.SUCCESS, first.status)
        val firstPage = first.data!!.content!!
        assertEquals(
            listOf(
                "section:Fussball", "300101", "300102", "300103",
                "section:Eishockey", "300201"
            ),
            firstPage.elements!!.map { if (it.isSection) "section:${it.title}" else it.id }
        )
        // Index 2 is article 300102, the second under Fussball, because the section header sits at
        // index 0.
        val transfer = firstPage.elements!![2]
        assertEquals("Junges Talent wechselt in die Bundesliga", transfer.content?.title)
        assertEquals("Transfer", transfer.content?.kickword?.name)
        assertEquals(true, transfer.content?.settings?.premium)
        assertEquals("premium", transfer.paywall?.docType)

        // The second page is fetched from the url the first page gives, so the link itself is
        // checked rather than a url built by the test.
        val next = firstPage.nextpage!!
        val second = repository.getArticles(next, "sport", shouldFetch = true, shouldSaveToDB = false)
            .first { it.status != Resource.Status.LOADING }
        val secondPage = second.data!!.content!!
        assertEquals(
            listOf(
                "section:Wintersport", "300301", "300302",
                "section:Tennis", "300401", "300402"
            ),
            secondPage.elements!!.map { if (it.isSection) "section:${it.title}" else it.id }
        )
        assertNull(secondPage.nextpage)
    }

    @Test
    fun aPagePastTheLastIsAnErrorOfTheRepository() = runBlocking {
        // If the url held no page=1, replace would change nothing and the test would fetch page
        // one instead of a page past the end.
        val pastEnd = feedUrl("news").replace("page=1", "page=3")

        val result = repository().getArticles(pastEnd, "news", shouldFetch = true, shouldSaveToDB = false)
            .first { it.status != Resource.Status.LOADING }

        assertEquals(Resource.Status.ERROR, result.status)
        assertNull(result.data)
    }
}
