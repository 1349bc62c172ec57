package ch.valneza.unitystory.ui.video

import android.os.Looper
import ch.valneza.disco.start.HostDevice
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import com.longtailvideo.jwplayer.core.PlayerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * A story's inline video in the running app: the player view gets the video's source, and its
 * handlers send the player stand-in's play and pause to the app's trackers.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InlineVideoPlayerViewTest {

    private lateinit var server: StubServer
    private val events = mutableListOf<String>()

    private val recorder = object : UnityTrackingManager {
        override fun trackVideoPaused(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                      trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            events += "paused " + videoElement.video_id
        }

        override fun trackVideoResume(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                      trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            events += "resumed " + videoElement.video_id
        }
    }

    @Before
    fun start() {
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        HostDevice.prepareUpdatedInstall()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun playerPlaysTheVideosSourceAndItsPauseAndResumeAreTracked() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val component = activity.activityComponent
        component.provideDiscoTrackingManager().addLocalTrackingListener(recorder)
        val video = MediaElement(video_id = "v1", duration = 120, url_high = "https://video.example/v1.mp4",
            url_low = "https://video.example/v1-low.mp4")
        val player = InlineVideoPlayerView(
            activity, video, ArticleElement(type = "video"), false, activity, "/news",
            component.provideUnityTrackingManager(), component.provideUnityBrivetroManager(),
            component.provideUnityTargetConfig(), "100101", null, null, null
        )
        player.setTrackingData(UnityArticle(id = "100101"), video)

        assertEquals("https://video.example/v1.mp4", player.playerView.playlistItem.file)
        player.playerView.play()
        player.playerView.pause()
        player.playerView.play()
        assertEquals(listOf("paused v1", "resumed v1"), events)

        // Leaving the screen pauses a playing video, which is tracked too.
        controller.pause()
        assertEquals(PlayerState.PAUSED, player.playerView.state)
        assertEquals(listOf("paused v1", "resumed v1", "paused v1"), events)
    }
}
