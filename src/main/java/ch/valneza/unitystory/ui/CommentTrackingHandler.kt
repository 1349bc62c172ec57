/*
 * Turns reports of the fully visible list range into comment tracking calls, one per newly seen
 * index. postViewEvent feeds a conflated channel that startTracking creates and collects on the
 * main thread after a 250 ms debounce, so only the latest range of a burst is handled.
 * stopTracking cancels the channel. startTracking has to run before postViewEvent, because events
 * are dropped while no open channel exists.
 */
package ch.valneza.unitystory.ui

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class CommentTrackingHandler(
    private val unityTrackingManager: UnityTrackingManager
) {

    data class VisibleState(
        val firstCompleteItem: Int,
        val lastCompleteItem: Int
    )

    var storyId: String? = null
    var storyTitle: String? = null
    private var trackingChannel: ConflatedBroadcastChannel<VisibleState>? = null
    /**
     * Indices that have already been tracked; this class never clears them, so a repeated
     * startTracking still skips them.
     */
    private val seenIndices = mutableListOf<Int>()

    fun postViewEvent(visibleState: VisibleState) {
        if (trackingChannel?.isClosedForSend == false) {
            trackingChannel?.trySend(visibleState)?.isSuccess
        }
    }

    fun startTracking(isNow: Boolean? = null, nowType: String? = null) {
        trackingChannel = ConflatedBroadcastChannel()

        CoroutineScope(Dispatchers.Main).launch {
            // Each visible index is tracked only once
            trackingChannel?.openSubscription()?.consumeAsFlow()?.debounce(250)?.collect {
                // An inverted range, such as first 5 and last 3, is ignored.
                if (it.firstCompleteItem <= it.lastCompleteItem) {
                    for (i in it.firstCompleteItem..it.lastCompleteItem) {
                        if (i !in seenIndices) {
                            unityTrackingManager.trackArticleComment(storyTitle, storyId, isNow ?: false, nowType = nowType)
                            seenIndices.add(i)
                        }
                    }
                }
            }
        }
    }

    fun stopTracking() {
        trackingChannel?.cancel()
    }

}
