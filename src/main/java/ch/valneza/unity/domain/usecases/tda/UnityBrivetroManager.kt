/*
 * Turns each tracking call into an event name and a map of string parameters, leaving out null
 * fields, and passes both to track. track logs the event and appends it to a bounded in-memory
 * list; entries beyond MAX_RECENT_EVENTS are dropped oldest first. The debug dialog shows that
 * list newest first. Every access to the list is done inside a lock on the list itself, and
 * subclasses may override track, the cache clearing and the dialog.
 */
package ch.valneza.unity.domain.usecases.tda

import android.app.Activity
import android.app.AlertDialog
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import ch.valneza.unity.sdk.model.domain.tda.TDAPushNotificationModel
import ch.valneza.unity.sdk.model.domain.tda.TDAStoryVoteModel
import ch.valneza.unity.sdk.model.domain.tda.TDAVideoPercentageWatchedModel
import timber.log.Timber

/**
 * The audience ("TDA") tracker. The recent events are kept for the debug screen, which shows them.
 */
open class UnityBrivetroManager {

    /**
     * Oldest first, with at most MAX_RECENT_EVENTS entries.
     */
    private val recentEvents = ArrayDeque<String>()

    fun trackOpenStoryEvent(model: UnityStoryTrackModel?) {
        model ?: return
        track(EVENT_OPEN_STORY, buildMap {
            model.category?.let { put("category", it) }
            model.storyPositionPage?.let { put("position", it) }
            model.trackingData?.itemId?.let { put("itemId", it) }
            model.trackingData?.source?.let { put("source", it) }
            // The now key appears only as "true"; when isNow is false, the key is left out.
            if (model.isNow) put("now", "true")
            model.channelUnity?.let { put("channel", it) }
            model.nowType?.let { put("nowType", it) }
        })
    }

    /**
     * Story and video votes share one parameter builder; only the event name depends on isVideo.
     */
    fun trackStoryVote(model: TDAStoryVoteModel, isVideo: Boolean) =
        track(if (isVideo) EVENT_VIDEO_VOTE else EVENT_STORY_VOTE, model.toParams())

    fun trackNowVote(model: TDAStoryVoteModel) = track(EVENT_NOW_VOTE, model.toParams())

    fun trackVideoPercentageWatched(model: TDAVideoPercentageWatchedModel) =
        track(EVENT_VIDEO_PERCENTAGE, buildMap {
            model.videoId?.let { put("videoId", it) }
            // The percentage is always sent, as its toString text.
            put("percentage", model.percentage.toString())
            model.positionPage?.let { put("position", it) }
        })

    fun trackPushNotificationEvent(model: TDAPushNotificationModel) =
        track(EVENT_PUSH, buildMap {
            model.pushId?.let { put("pushId", it.toString()) }
            model.storyId?.let { put("storyId", it) }
            model.text?.let { put("text", it) }
            // The action is always sent, by its enum name.
            put("action", model.action.name)
        })

    /** Forgets the events kept for the debug screen. */
    open fun clearAudienceCache() = synchronized(recentEvents) { recentEvents.clear() }

    /** Shows the recent events (newest first) in a dialog. */
    open fun launchTDADebug(activity: Activity?) {
        activity ?: return
        // The reversed text is built inside the lock, so the dialog shows a snapshot; with no
        // events it shows "-".
        val text = synchronized(recentEvents) { recentEvents.reversed().joinToString("\n\n") }
        AlertDialog.Builder(activity)
            .setTitle("TDA")
            .setMessage(text.ifEmpty { "-" })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun TDAStoryVoteModel.toParams() = buildMap {
        metaDataId?.let { put("metaDataId", it) }
        put("vote", vote)
        label?.let { put("label", it) }
        questionId?.let { put("questionId", it) }
        ratingId?.let { put("ratingId", it) }
        positionPage?.let { put("position", it) }
    }

    protected open fun track(event: String, params: Map<String, String>) {
        Timber.d("[tda] $event $params")
        synchronized(recentEvents) {
            recentEvents.addLast("$event $params")
            // Example: with 50 events kept, the 51st removes the oldest, so the size stays 50.
            while (recentEvents.size > MAX_RECENT_EVENTS) recentEvents.removeFirst()
        }
    }

    companion object {
        const val EVENT_OPEN_STORY = "open_story"
        const val EVENT_STORY_VOTE = "story_vote"
        const val EVENT_VIDEO_VOTE = "video_vote"
        const val EVENT_NOW_VOTE = "now_vote"
        const val EVENT_VIDEO_PERCENTAGE = "video_percentage_watched"
        const val EVENT_PUSH = "push_notification"
        const val MAX_RECENT_EVENTS = 50
    }
}
