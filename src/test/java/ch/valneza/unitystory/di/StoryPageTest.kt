/*
 * Builds the app's base Dagger graph from a target config whose story urls come from the app's
 * string resource, starts the stub server on that url's port, and gets UnityStoryViewModel from
 * the story component's factory. load observes the view model's data, starts loading a story id
 * and runs the main looper until a non-loading value arrives. The tests then check that value for
 * the built HTML or for the error.
 */
package ch.valneza.unitystory.di

import android.os.Looper
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.ui.base.config.AdsParameters
import ch.valneza.unity.ui.base.config.DfpParameters
import ch.valneza.unity.ui.base.config.MelsadexParameters
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.config.UnityUIConfig
import ch.valneza.unity.ui.base.config.UnityUIStoryConfig
import ch.valneza.unity.ui.base.di.BaseUnityModule
import ch.valneza.unity.ui.base.di.DaggerUnityBaseAppComponent
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitystory.domain.UnityStoryResult
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.util.Locale

/**
 * The story screen's page: the story graph loads a story from the content stand-in (through the
 * target's story url) and builds its HTML from the bundled templates, with the story's kicker,
 * title, lead and every text block of the body, in that order.
 */
@RunWith(RobolectricTestRunner::class)
class StoryPageTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var viewModel: UnityStoryViewModel

    @Before
    fun setUp() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        val storyUrl = context.getString(ch.valneza.disco.R.string.unity_story_url)
        // The story url fills both of UnityUIStoryConfig's url arguments; the other parts are
        // fixed test values.
        val targetConfig = UnityTargetConfig(
            UnityTenantsGroup.DISCO,
            UnityUIConfig("cmd"),
            UnityDomainConfig(Locale.GERMAN, true),
            AdsParameters(DfpParameters("/ads/", 0), MelsadexParameters(false, 0)),
            UnityUIStoryConfig(storyUrl, storyUrl)
        )
        val appComponent = DaggerUnityBaseAppComponent.builder()
            .baseUnityModule(BaseUnityModule(context, targetConfig))
            .build()
        // The port is read from the part of the url before /api; substringBefore keeps the whole
        // url when it holds no /api.
        server = StubServer(URI(storyUrl.substringBefore("/api")).port).start()
        val storyComponent = DaggerUnityStoryComponent.builder().unityBaseAppComponent(appComponent).build()
        viewModel = storyComponent.viewModelFactory.create(UnityStoryViewModel::class.java)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun load(storyId: String): Resource<UnityStoryResult> {
        var result: Resource<UnityStoryResult>? = null
        // observeForever needs no lifecycle owner, and the observer is never removed. Each
        // non-loading value overwrites result, and the loop below returns the first one it finds
        // set.
        viewModel.articleData.observeForever { if (it.status != Resource.Status.LOADING) result = it }
        viewModel.loadStory(storyId, null, null, null, null, false)
        // Each pass runs the main looper's queued tasks, where LiveData values are delivered, then
        // sleeps 20 ms so work on other threads can progress; if no value has arrived after ten
        // seconds, the load fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: throw AssertionError("story $storyId not loaded")
    }

    @Test
    fun storyHtmlHoldsHeaderAndTextBlocksInOrder() {
        val result = load("100101")

        assertEquals(Resource.Status.SUCCESS, result.status)
        val html = result.data?.storyHtml
        assertNotNull(html)
        html!!
        val parts = listOf(
            "<p class=\"title-header\">Abstimmung</p>",
            "<h1 class=\"title\">Stimmvolk sagt deutlich Ja zum neuen Hallenbad</h1>",
            "Fast siebzig Prozent stimmten dem Kredit zu.",
            "<div class=\"text-block\"><p>Die Stimmbeteiligung lag bei 48 Prozent.</p></div>",
            "<div class=\"text-block\"><p>Das alte Bad wird bis zur Eröffnung weiter betrieben.</p></div>"
        )
        // Each part is searched from the end of the previous match, so a missing part and a part
        // out of order both fail. For example, if the lead came before the title, searching from
        // the title's end would find no lead.
        var from = 0
        parts.forEach { part ->
            val at = html.indexOf(part, from)
            assertTrue("missing or out of order: $part", at >= 0)
            from = at + part.length
        }
        assertTrue(html.contains("<html lang=\"de\">"))
        assertTrue(html.contains("href=\"disco/common-disco-styles.css\""))
        assertEquals("100101", result.data?.unityArticle?.id)
    }

    @Test
    fun unknownStoryIsAnErrorWithoutPage() {
        val result = load("999999")

        assertEquals(Resource.Status.ERROR, result.status)
        // The ?. call lets this pass both when the error has no data and when its data has no
        // HTML.
        assertNull(result.data?.storyHtml)
    }
}
