/*
 * Tests PushSubscriptionsRepository with real preference stores, URL replacer and XML parser
 * around a fake PushApi. The repository builds its request urls from the PushConfig held in
 * PushPreferenceUtils and fills in the token and group placeholders. It reports a failed request
 * as an empty list and a missing config as false, without throwing.
 */
package ch.valneza.unity.push.data.repository

import android.content.Context
import ch.valneza.unity.push.data.local.PushGroupPreferenceUtils
import ch.valneza.unity.push.data.local.PushPreferenceUtils
import ch.valneza.unity.push.data.model.PushConfig
import ch.valneza.unity.push.data.model.PushUrls
import ch.valneza.unity.push.data.remote.web.api.PushApi
import ch.valneza.unity.push.data.utils.AppInfoHelper
import ch.valneza.unity.push.data.utils.ObjectConverter
import ch.valneza.unity.push.data.utils.URLReplacer
import ch.valneza.unity.push.data.utils.xml.RawXmlParser
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
class PushSubscriptionsRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** Answers every group-list call with the given XML and records the urls asked for. */
    private class RecordingApi(private val groupsXml: String) : PushApi {
        // Every url passed to the group-list and single-subscription calls, in call order.
        val urls = mutableListOf<String>()
        // Throws, so any use of these calls in a test fails it.
        override fun performGet(url: String): Call<ResponseBody> = throw UnsupportedOperationException()
        override suspend fun getSubscribedPushGroup(url: String): ResponseBody {
            urls += url
            return groupsXml.toResponseBody(null)
        }
        override suspend fun subscribeSingle(url: String): ResponseBody {
            urls += url
            // An empty body, which subscribeSingleTo counts as success.
            return "".toResponseBody(null)
        }
        override suspend fun subscribeToGroups(url: String, groups: List<String>): ResponseBody =
            throw UnsupportedOperationException()
    }

    /**
     * Stores the config in the push preferences before building the repository. It returns the
     * group store as well, so a test can seed the cached groups and inspect them.
     */
    private fun repository(api: PushApi, config: PushConfig?): Pair<PushSubscriptionsRepository, PushGroupPreferenceUtils> {
        val preferences = PushPreferenceUtils(context, ObjectConverter(Gson())).apply { this.config = config }
        val groups = PushGroupPreferenceUtils(context)
        val replacer = URLReplacer(context, preferences, AppInfoHelper(context))
        return PushSubscriptionsRepository(api, preferences, replacer, RawXmlParser(), groups) to groups
    }

    @Test
    fun failedGroupRequestGivesAnEmptyListAndKeepsTheCachedGroups() = runBlocking {
        // Delegates to a RecordingApi but throws on the group-list call. Its own urls list hides
        // the delegate's, and only this override writes to it.
        val api = object : PushApi by RecordingApi("") {
            val urls = mutableListOf<String>()
            override suspend fun getSubscribedPushGroup(url: String): ResponseBody {
                urls += url
                throw java.io.IOException("offline")
            }
        }
        // The group-list url has no scheme and carries the device-token placeholder.
        val config = PushConfig(urlsAndroid = PushUrls(groupList = "push.example/groups?token=((app_deviceToken))"))
        val (repo, groups) = repository(api, config)
        // Seeds the cache so the test can show that a failed request leaves it untouched.
        groups.savePushGroups(listOf("news"))

        val result = repo.getSubscribedGroups("tok123")

        assertTrue(result.isEmpty())
        assertEquals(setOf("news"), groups.getPushGroups())
        // The token was filled in and https prefixed before the request failed.
        assertEquals(listOf("https://push.example/groups?token=tok123"), api.urls)
    }

    @Test
    fun singleSubscriptionFillsTokenAndGroupAndNoConfigMeansNoRequest() = runBlocking {
        val api = RecordingApi("")
        // The same api is used for both repositories. Without a config no request is made and the
        // result is false.
        val (noConfig, _) = repository(api, null)
        assertFalse(noConfig.subscribeSingleTo("tok", "news"))
        assertTrue(api.urls.isEmpty())

        // The url is wrapped in angle brackets, and the recorded url shows they are removed and
        // both placeholders filled.
        val (repo, _) = repository(api, PushConfig(singleSubscription = "<http://push.example/sub/((group_name))/((app_deviceToken))>"))
        assertTrue(repo.subscribeSingleTo("tok", "news"))
        assertEquals(listOf("http://push.example/sub/news/tok"), api.urls)
    }
}
