/*
 * Starts the real MainActivity with Robolectric's looper paused, registers a recording
 * UnityTrackingManager with the activity's Disco tracking manager, and builds
 * InlineVideoPlayerView instances over that activity for given MediaElements. The recorder turns
 * each video callback into a short string, so each test compares one ordered event list.
 * STORY_VIDEO is a source that loads and MISSING_VIDEO one that fails. Progress tests move the
 * main looper's clock on a second at a time through playOn, while the error test waits through
 * settle.
 */
package ch.valneza.unitystory.ui.video

import android.os.Looper
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import com.longtailvideo.jwplayer.core.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * A story's inline video in the running app: the player view gets the video's source, and its
 * handlers send the player stand-in's play, pause, progress and end to the app's trackers.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InlineVideoPlayerViewTest {

    @get:Rule
    val stubServer = StubServerRule()

    /**
     * JUnit builds a new instance of this class for each test, so each test starts with an empty
     * list.
     */
    private val events = mutableListOf<String>()

    /**
     * Only the video callbacks are overridden, so UnityTrackingManager's other members must have
     * default bodies for this object to compile.
     */
    private val recorder = object : UnityTrackingManager {
        override fun trackVideoPaused(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                      trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            events += "paused " + videoElement.video_id
        }

        override fun trackVideoResume(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                      trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            events += "resumed " + videoElement.video_id
        }

        override fun trackVideoError(videoElement: MediaElement?, article: UnityArticle?) {
            events += "error " + videoElement?.video_id
        }

        override fun trackVideoProgress(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                        progress: Double, seeked: Boolean, refined: Boolean, videoTracking: VideoTrackingData?) {
            // Progress is recorded by its fraction alone, with no video id, as in progress 0.25.
            events += "progress $progress"
        }

        override fun trackVideoCompleted(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?,
                                         videoTracking: VideoTrackingData?) {
            events += "completed " + videoElement.video_id
        }
    }

    @Test
    fun playerPlaysTheVideosSourceAndItsPauseAndResumeAreTracked() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val component = activity.activityComponent
        component.provideDiscoTrackingManager().addLocalTrackingListener(recorder)
        val video = MediaElement(video_id = "v1", duration = 120, url_high = STORY_VIDEO, url_low = MISSING_VIDEO)
        val player = player(activity, video)

        // The player takes url_high as its file, not the failing url_low.
        assertEquals(STORY_VIDEO, player.playerView.playlistItem.file)
        player.playerView.play()
        player.playerView.pause()
        player.playerView.play()
        // The first play is not tracked: only the pause and the play after it appear, as paused
        // and then resumed.
        assertEquals(listOf("paused v1", "resumed v1"), events)

        // Leaving the screen pauses a playing video, which is tracked too.
        controller.pause()
        assertEquals(PlayerState.PAUSED, player.playerView.state)
        assertEquals(listOf("paused v1", "resumed v1", "paused v1"), events)
    }

    @Test
    fun aSourceThatCannotBeHadIsTrackedAndPlayedOnceFromTheFallback() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.activityComponent.provideDiscoTrackingManager().addLocalTrackingListener(recorder)

        val rescued = player(activity, MediaElement(video_id = "v2", url_high = MISSING_VIDEO, url_low = STORY_VIDEO))
        rescued.playerView.play()
        // Waits until an error has been tracked and the player's file has switched to url_low, the
        // fallback.
        settle { events.isNotEmpty() && rescued.playerView.playlistItem.file == STORY_VIDEO }
        // The rescued video plays on; only the errors are counted here.
        val errors = { events.filter { it.startsWith("error") } }
        assertEquals(listOf("error v2"), errors())
        assertEquals(PlayerState.PLAYING, rescued.playerView.state)
        // keepScreenOn stays set while the fallback plays.
        assertTrue(rescued.playerView.keepScreenOn)

        // When the fallback fails too, there is no further retry and the screen may sleep again.
        val lost = player(activity, MediaElement(video_id = "v3", url_high = MISSING_VIDEO, url_low = MISSING_VIDEO))
        lost.playerView.play()
        // Both of v3's sources fail, with one error each, so two errors are awaited.
        settle { events.count { it == "error v3" } == 2 }
        // The sleep and a further idle give any third error time to arrive, so the exact list
        // below shows that none came.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("error v2", "error v3", "error v3"), errors())
        assertEquals(PlayerState.ERROR, lost.playerView.state)
        assertFalse(lost.playerView.keepScreenOn)
    }

    @Test
    fun storyVideoPlayedThroughSendsItsProgressMarksThenComplete() {
        val player = storyVideoPlayer()

        player.playerView.play()
        // playOn moves the clock forward one second per step until the player reports COMPLETE, so
        // the 42 s video takes about 42 steps.
        playOn { player.playerView.state == PlayerState.COMPLETE }
        // 42 s give marks at 4, 10, 21, 31, 39 and 42 s; the app sends neither the first nor the end as progress.
        assertEquals(listOf("progress 0.25", "progress 0.5", "progress 0.75", "progress 0.95", "completed v100401"), events)
        // Completion clears keepScreenOn, as the final error did above.
        assertFalse(player.playerView.keepScreenOn)
    }

    @Test
    fun aPauseStopsThePlayersTime() {
        val player = storyVideoPlayer()

        player.playerView.play()
        // Runs until the first event, which the assertion below shows is the 0.25 mark.
        playOn { events.isNotEmpty() }
        player.playerView.pause()
        // A minute of clock is longer than the whole 42 s video, so if the paused player's time
        // ran on, the later marks and the completion would appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(listOf("progress 0.25", "paused v100401"), events)
    }

    /** Story 100401's video (42 s) in a player over MainActivity, its tracking recorded. */
    private fun storyVideoPlayer(): InlineVideoPlayerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.activityComponent.provideDiscoTrackingManager().addLocalTrackingListener(recorder)
        return player(activity, MediaElement(video_id = "v100401", duration = 42, url_high = STORY_VIDEO))
    }

    /** The main looper's clock runs on, a second at a time, until [done]. */
    private fun playOn(done: () -> Boolean) = settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); done() }

    private fun player(activity: MainActivity, video: MediaElement): InlineVideoPlayerView {
        val component = activity.activityComponent
        // The activity is passed as two separate arguments, and the Unity tracking manager is
        // passed in. setTrackingData then links the player to article 100101 and this video before
        // any play.
        return InlineVideoPlayerView(
            activity, video, ArticleElement(type = "video"), false, activity, "/news",
            component.provideUnityTrackingManager(), component.provideUnityBrivetroManager(),
            component.provideUnityTargetConfig(), "100101", null, null, null
        ).apply { setTrackingData(UnityArticle(id = "100101"), video) }
    }

    private companion object {
        /** The video of story 100401, which the stub server serves. */
        const val STORY_VIDEO = "http://127.0.0.1:8099/video/v100401.mp4"
        /**
         * The tests use this url as a source that fails to load.
         */
        const val MISSING_VIDEO = "http://127.0.0.1:8099/video/missing.mp4"
    }
}
