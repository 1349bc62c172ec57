package ch.valneza.unity.push.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import ch.valneza.disco.start.HostDevice
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.splash.SplashActivity
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.push.UnityPushApi
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.net.URL
import java.time.Duration

/**
 * The push service as the messaging system drives it (token and message intents), with the push
 * configuration the app sets at start pointing at the stub server's push store.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PushMessagingServiceTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The server must be up before the looper runs, so that the config loaded at start finds
        // it.
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        // The remote config is loaded at start and hands the push library its endpoints.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun newTokenIsRegisteredWithThePushServer() {
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        // A new-token intent, given as the first start id.
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-new"), 0, 1)

        // A registered token gets the default groups (stubs/data/push.json).
        assertEquals(listOf("breaking"), waitFor { groupsOf("tok-new") })
        // The service's UnityPushApi keeps the registered token.
        assertEquals("tok-new", service.unityPushApi.pushToken)
    }

    @Test
    fun subscribingAGroupShowsInTheGroupList() = runBlocking {
        // A UnityPushApi filled from the app's components, driven directly rather than through the
        // service.
        val api = UnityPushApi().also { UnityPushApi.components(app).injectTo(it) }
        assertTrue(api.registerToken("tok-groups"))

        assertTrue(api.subscribe("sport"))
        // The subscribed group follows the default one, and removing the default leaves only the
        // subscribed group.
        assertEquals(listOf("breaking", "sport"), api.getSubscribedGroups())
        assertTrue(api.unsubscribe("breaking"))
        assertEquals(listOf("sport"), api.getSubscribedGroups())
    }

    @Test
    fun messageBecomesANotificationWhoseTapOpensTheStory() {
        HostDevice.prepareUpdatedInstall()
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-msg"), 0, 1)
        // Waits until the server knows the token, so the message's tracking call can be matched to
        // it.
        waitFor { groupsOf("tok-msg") }

        // The url placeholder is filled from metadataId and the tracking placeholder from the
        // registered token.
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("id", "7").putExtra("alert", "Neues Hallenbad").putExtra("metadataId", "200101")
            .putExtra("url", "https://127.0.0.1:8443/news/story/((metadataId))")
            .putExtra("trackingReceived", "http://127.0.0.1:8099/push/track/received?token=((app_deviceToken))&id=7"), 0, 2)

        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications.single()
        assertEquals("Neues Hallenbad", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The intent wrapped in the notification's PendingIntent, as a tap would send it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("200101", tap.getStringExtra("push_notification_content"))
        assertEquals(Uri.parse("https://127.0.0.1:8443/news/story/200101"), tap.data)
        // takeIf gives null until the server lists the received event for message 7, so waitFor
        // keeps polling.
        assertTrue(waitFor { URL("http://127.0.0.1:8099/push/track?token=tok-msg").readText().takeIf { "received:7" in it } }.isNotEmpty())

        // The tap starts the launcher activity, which hands the push on to the main screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Up to 200 steps of 50 ms looper time; the test returns as soon as the story screen
        // shows, and fails naming the current screen otherwise.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (main.topNavigatorController.currentScreen is Screens.StoryDetailsScreen) return
        }
        throw AssertionError("The story did not open: ${main.topNavigatorController.currentScreen}")
    }

    /** The push groups the stub server stores for the token; fails while it does not know it. */
    private fun groupsOf(token: String): List<String> =
        Regex("<pushgroup>(.*?)</pushgroup>").findAll(URL("http://127.0.0.1:8099/push/groups?token=$token").readText())
            .map { it.groupValues[1] }.toList()

    /**
     * Up to 100 tries 50 ms apart, where an exception or null counts as not ready. A last call
     * outside runCatching lets its exception, or the failed !! on null, reach the test.
     */
    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            runCatching(read).getOrNull()?.let { return it }
            Thread.sleep(50)
        }
        return read()!!
    }
}
