/*
 * Listens to one JW Player view's playback and ad events and forwards them to the analytics
 * tracking manager, and sends percentage-watched calls to the Brivetro manager. Assigning
 * mediaElement turns the fractions in trackIndices, and for the PROMETHEUS tenant group also
 * trackIndicesRefined, into second-based thresholds with matching status flags. onTime fires each
 * threshold once, and onSeeked marks thresholds it jumped over as already done. attach must
 * receive the player view before events can arrive, and detach removes the same listeners again.
 * The owner sets article, articleContent and trackingData, which are passed along with each call.
 */
package ch.valneza.unitystory.ui.video.handlers

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingVariety
import ch.valneza.unity.sdk.model.domain.tda.TDAVideoPercentageWatchedModel
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.config.isDiscoOr12App
import ch.valneza.unity.ui.base.misc.extensions.isVisible

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.events.AdCompleteEvent
import com.longtailvideo.jwplayer.events.AdPlayEvent
import com.longtailvideo.jwplayer.events.CompleteEvent
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.events.FirstFrameEvent
import com.longtailvideo.jwplayer.events.PauseEvent
import com.longtailvideo.jwplayer.events.PlayEvent
import com.longtailvideo.jwplayer.events.ReadyEvent
import com.longtailvideo.jwplayer.events.SeekedEvent
import com.longtailvideo.jwplayer.events.SetupErrorEvent
import com.longtailvideo.jwplayer.events.TimeEvent
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents

import kotlin.properties.Delegates

/**
 * Sends playback and ad events for one player to the analytics tracker and the Brivetro tracker.
 * Progress thresholds are kept in parallel lists built from the current media element.
 */
class VideoTrackingHandler(
    private val trackingManager: UnityTrackingManager?,
    private val brivetroManager: UnityBrivetroManager,
    private val unityTargetConfig: UnityTargetConfig,
    private val trackVideoProgress: Boolean = true,
    private val trackVideoPauseResume: Boolean = true,
    private val positionPage: String? = null,
    private val isNow2: Boolean = false,
    private val videoTrackingVariety: VideoTrackingVariety = VideoTrackingVariety.STANDARD
) : PlayerHandler, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdCompleteListener,
    VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnCompleteListener,
    VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnSeekedListener,
    VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnReadyListener {

    /**
     * Stored by attach; onPause and onSeeked check its visibility, and detach uses it to
     * unregister.
     */
    private var playerView: JWPlayerView? = null

    /**
     * Updated by onTime from the player's own duration; onSeeked prefers it over the media
     * element's duration when turning a seek into a fraction.
     */
    private var lastDuration: Double? = null
    /**
     * Set by onPause, consumed by onPlay to report a resume, and reset when a new media element is
     * assigned.
     */
    var videoWasPaused: Boolean = false
    var article: UnityArticle? = null
    var articleContent: ArticleContent? = null
    var trackingData: TrackingData? = null

    /**
     * Non-null means the next standard progress report is flagged as following a seek; handleEvent
     * then clears it, so only that first report carries the flag.
     */
    internal var lastSeekPosition: Double? = null
    /**
     * Same role as lastSeekPosition, but read and cleared only by handleEventRefined.
     */
    internal var lastSeekPositionRefined: Double? = null

    /**
     * A non-null assignment resets all progress state and rebuilds the thresholds in whole
     * seconds, truncated by toInt; assigning null leaves the old lists untouched. Example:
     * duration 200 with the default fractions gives 20, 50, 100, 150, 190 and 200.
     */
    var mediaElement: MediaElement? by Delegates.observable(null) { _, _, mediaElement ->
        if (mediaElement != null) {
            trackedDurations.clear()
            trackedDurationsStatus.clear()
            lastSeekPosition = null
            videoWasPaused = false

            // trackedDurations and trackedDurationsStatus are parallel lists indexed like
            // trackIndices; onTime reads indices 0 to 5 directly, so six fractions are required.
            trackIndices.forEach {
                trackedDurations.add((mediaElement.duration * it).toInt())
                trackedDurationsStatus.add(false)
            }

            // For other tenant groups the refined lists are not filled here, so the refined loops
            // in onTime and onSeeked find nothing to do.
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {

                trackedDurationsRefined.clear()
                trackedDurationsRefinedStatus.clear()
                lastSeekPositionRefined = null

                trackIndicesRefined.forEach {
                    trackedDurationsRefined.add((mediaElement.duration * it).toInt())
                    trackedDurationsRefinedStatus.add(false)
                }
            }
        }
    }

    /**
     * With isNow2 the first threshold is 0.0, which becomes 0 seconds and fires on the first tick
     * with a position above zero.
     */
    internal var trackIndices: List<Double> = if (isNow2) {
        listOf(
            0.0,
            0.25,
            0.5,
            0.75,
            0.95,
            1.0
        )
    } else {
        listOf(
            0.1,
            0.25,
            0.5,
            0.75,
            0.95,
            1.0
        )
    }
    internal var trackedDurationsStatus: MutableList<Boolean> = mutableListOf()
    internal var trackedDurations: MutableList<Int> = mutableListOf()

    /**
     * Ten-percent steps in descending order. Example: duration 200 gives 180, 160, and so on down
     * to 20.
     */
    internal var trackIndicesRefined: List<Double> = listOf(
        0.9,
        0.8,
        0.7,
        0.6,
        0.5,
        0.4,
        0.3,
        0.2,
        0.1
    )
    internal var trackedDurationsRefined: MutableList<Int> = mutableListOf()
    internal var trackedDurationsRefinedStatus: MutableList<Boolean> = mutableListOf()


    /**
     * The status flag is set before any early return, so a filtered threshold still counts as
     * consumed and is never retried.
     */
    private fun handleEvent(index: Int) {
        trackedDurationsStatus[index] = true
        mediaElement?.apply {
            val trackIndex = trackIndices[index]

            /* filter the duplicated tracking of playback for the last element
               filter the duplicated tracking of playback for the first element for disco. */
            if ((trackIndex == 0.95 && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS)
                || (trackIndex == 0.1 && isDiscoOr12App(
                    unityTargetConfig
                ))
            )
                // This return leaves handleEvent itself, because apply is inline, so
                // lastSeekPosition is not cleared either and stays set for the next threshold.
                return

            // finished playback is not tracked as progress
            if (trackIndex != 1.0) {
                // The 1.0 threshold only reaches Brivetro; the tracker learns of the end through
                // onComplete. The false argument marks this as the standard list, as opposed to
                // true for the refined one.
                trackingManager?.trackVideoProgress(
                    this,
                    article,
                    articleContent,
                    trackIndex,
                    lastSeekPosition != null,
                    false,
                    VideoTrackingData(videoTrackingVariety)
                )
            }

            //use the same index for brivetro track percentage video watched
            brivetroManager
                .trackVideoPercentageWatched(
                    TDAVideoPercentageWatchedModel(
                        video_id,
                        trackIndex,
                        positionPage
                    )
                )
        }

        if (lastSeekPosition != null)
            lastSeekPosition = null

    }

    /**
     * Refined progress goes only to the tracking manager with the refined flag set; it is never
     * filtered and never sent to Brivetro.
     */
    private fun handleEventRefined(index: Int) {
        trackedDurationsRefinedStatus[index] = true
        mediaElement?.apply {
            trackingManager?.trackVideoProgress(
                this,
                article,
                articleContent,
                trackIndicesRefined[index],
                lastSeekPositionRefined != null,
                true,
                VideoTrackingData(videoTrackingVariety)
            )
        }

        if (lastSeekPositionRefined != null)
            lastSeekPositionRefined = null
    }


    /**
     * Registers this handler for all eleven event types on the given view; a null view only clears
     * the stored reference.
     */
    override fun attach(playerView: JWPlayerView?) {
        this.playerView = playerView
        this.playerView?.apply {
            addOnAdPlayListener(this@VideoTrackingHandler)
            addOnAdCompleteListener(this@VideoTrackingHandler)

            addOnPlayListener(this@VideoTrackingHandler)
            addOnCompleteListener(this@VideoTrackingHandler)
            addOnTimeListener(this@VideoTrackingHandler)
            addOnSeekedListener(this@VideoTrackingHandler)
            addOnFirstFrameListener(this@VideoTrackingHandler)
            addOnPauseListener(this@VideoTrackingHandler)
            addOnErrorListener(this@VideoTrackingHandler)
            addOnSetupErrorListener(this@VideoTrackingHandler)
            addOnReadyListener(this@VideoTrackingHandler)
        }
    }

    /**
     * Unregisters the same eleven listeners from the stored view; the reference itself is kept.
     */
    override fun detach() {
        playerView?.apply {
            removeOnAdPlayListener(this@VideoTrackingHandler)
            removeOnAdCompleteListener(this@VideoTrackingHandler)
            removeOnPlayListener(this@VideoTrackingHandler)
            removeOnCompleteListener(this@VideoTrackingHandler)
            removeOnTimeListener(this@VideoTrackingHandler)
            removeOnSeekedListener(this@VideoTrackingHandler)
            removeOnFirstFrameListener(this@VideoTrackingHandler)
            removeOnPauseListener(this@VideoTrackingHandler)
            removeOnErrorListener(this@VideoTrackingHandler)
            removeOnSetupErrorListener(this@VideoTrackingHandler)
            removeOnReadyListener(this@VideoTrackingHandler)
        }
    }

    override fun onAdComplete(p0: AdCompleteEvent?) {
        mediaElement?.apply {
            trackingManager?.trackVideoAdCompleted(
                this,
                article,
                articleContent,
                VideoTrackingData(videoTrackingVariety)
            )
        }
    }

    override fun onAdPlay(p0: AdPlayEvent?) {
        // An ad that plays again after being paused is not a new start. A null event has a null
        // old state, so it is reported as a start.
        if (p0?.oldState != PlayerState.PAUSED) {
            mediaElement?.apply {
                trackingManager?.trackVideoAdStart(
                    this,
                    article,
                    articleContent,
                    VideoTrackingData(videoTrackingVariety)
                )
            }
        }
    }

    override fun onComplete(p0: CompleteEvent?) {
        // Completion is gated by the same flag as progress tracking.
        if (trackVideoProgress) {
            mediaElement?.apply {
                trackingManager?.trackVideoCompleted(
                    this,
                    article,
                    articleContent,
                    VideoTrackingData(videoTrackingVariety)
                )
            }
        }
    }

    override fun onError(event: ErrorEvent?) {
        // Unlike the other handlers, errors are reported even when mediaElement is null;
        // onSetupError does the same.
        trackingManager?.trackVideoError(mediaElement, article)
    }

    override fun onFirstFrame(p0: FirstFrameEvent?) {
        mediaElement?.apply {
            trackingManager?.trackVideoPlaying(
                this,
                article,
                articleContent,
                trackingData,
                VideoTrackingData(videoTrackingVariety)
            )
        }
    }

    override fun onPause(p0: PauseEvent?) {
        // The flag is set whatever the visibility or old state, so the next play reports a resume
        // even when this pause itself was not reported.
        videoWasPaused = true

        mediaElement?.apply {
            // Only a pause coming from the playing state on a visible view is reported.
            if (playerView?.isVisible() == true && p0?.oldState == PlayerState.PLAYING && trackVideoPauseResume)
                trackingManager?.trackVideoPaused(
                    this,
                    article,
                    articleContent,
                    trackingData,
                    VideoTrackingData(videoTrackingVariety)
                )
        }
    }

    override fun onPlay(event: PlayEvent?) {
        // The first play after ready finds the flag false and reports nothing; only a play that
        // follows a pause counts as a resume.
        if (videoWasPaused) {
            videoWasPaused = false
            mediaElement?.apply {
                if (trackVideoPauseResume) {
                    trackingManager?.trackVideoResume(
                        this,
                        article,
                        articleContent,
                        trackingData,
                        VideoTrackingData(videoTrackingVariety)
                    )
                }
            }
        }
    }

    override fun onReady(event: ReadyEvent?) {
        mediaElement?.apply {
            trackingManager?.trackVideoInitialized(
                this,
                article,
                articleContent,
                VideoTrackingData(videoTrackingVariety)
            )
        }
    }

    override fun onSeeked(p0: SeekedEvent?) {
        // Both seek fields take the same position; a null event clears both, and the rest is
        // skipped.
        lastSeekPosition = p0?.position
        lastSeekPositionRefined = p0?.position


        lastSeekPosition?.let { seekSec ->

            // marks thresholds skipped by the seek as already tracked
            trackedDurations.forEachIndexed { index, duration ->
                if (duration < seekSec.toInt())
                    trackedDurationsStatus[index] = true
            }

            trackedDurationsRefined.forEachIndexed { index, duration ->
                if (duration < seekSec.toInt())
                    trackedDurationsRefinedStatus[index] = true
            }

            // The seek is reported as a fraction of the duration. Example: lastDuration 200 and a
            // seek to 120.7 give 0.6035. A zero duration, or a fraction outside 0 to 1, sends
            // nothing.
            if (playerView?.isVisible() == true) {
                if (trackVideoProgress) {
                    mediaElement?.apply {
                        (lastDuration ?: duration.toDouble()).let { duration ->
                            if (duration > 0.0) {
                                (seekSec / duration).let { factor ->
                                    if (factor in 0.0..1.0) {
                                        trackingManager?.trackVideoSeek(
                                            this,
                                            article,
                                            articleContent,
                                            factor,
                                            VideoTrackingData(videoTrackingVariety)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSetupError(event: SetupErrorEvent?) {
        trackingManager?.trackVideoError(mediaElement, article)
    }

    /**
     * track progress of each element defined by trackIndices
     */
    override fun onTime(event: TimeEvent?) {
        // Updated on every tick, even when progress tracking is off or no thresholds exist.
        lastDuration = event?.duration

        if (trackedDurations.isNotEmpty() && trackVideoProgress) {
            event?.apply {

                // Checks run from 0.95 down to the first threshold, so at most one standard
                // threshold fires per tick. Example: jumping past both 50 and 100 seconds without
                // a seek fires 100 on this tick and 50 on the next. Index 5 uses >= and comes
                // last, so 100 percent fires only when no lower threshold is pending.
                if (position > trackedDurations[4] && !trackedDurationsStatus[4])
                    handleEvent(4)
                else if (position > trackedDurations[3] && !trackedDurationsStatus[3])
                    handleEvent(3)
                else if (position > trackedDurations[2] && !trackedDurationsStatus[2])
                    handleEvent(2)
                else if (position > trackedDurations[1] && !trackedDurationsStatus[1])
                    handleEvent(1)
                else if (position > trackedDurations[0] && !trackedDurationsStatus[0])
                    handleEvent(0)
                else if (position >= trackedDurations[5] && !trackedDurationsStatus[5])
                    handleEvent(5) // to track percentage 1.0

                // Unlike the standard list, every refined threshold crossed fires within the same
                // tick; the list is empty outside PROMETHEUS.
                trackedDurationsRefined.forEachIndexed { index, duration ->
                    if (position > duration && !trackedDurationsRefinedStatus[index])
                        handleEventRefined(index)
                }
            }
        }
    }
}
