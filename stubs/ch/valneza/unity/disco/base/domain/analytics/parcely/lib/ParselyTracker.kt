/* Stand-in for the Parse.ly analytics SDK (bundled by the app under parcely.lib), which no registry serves: events are queued in memory and handed to the callback, nothing is sent. */
package ch.valneza.unity.disco.base.domain.analytics.parcely.lib

import android.content.Context

/**
 * Each tracking call builds one event map (action, URL, referrer, site id, timestamp, optional
 * extra data), appends it to an in-memory list and passes it to the callback; engagement and video
 * start or stop only set or clear a stored URL, with no repeating heartbeat.
 */
class ParselyTracker private constructor(val siteId: String) {

    private val eventQueue = ArrayList<Map<String, Any>>()
    private var engagementUrl: String? = null
    private var videoUrl: String? = null

    fun trackPageview(
        url: String,
        urlRef: String?,
        urlMetadata: Any?,
        extraData: Map<String, Any>?,
        callback: ((Map<String, Any>) -> Unit)? = null
    ) = enqueue("pageview", url, urlRef, extraData, callback)

    fun startEngagement(
        url: String,
        urlRef: String?,
        extraData: Map<String, Any>?,
        callback: ((Map<String, Any>) -> Unit)? = null
    ) {
        engagementUrl = url
        enqueue("heartbeat", url, urlRef, extraData, callback)
    }

    fun stopEngagement() {
        engagementUrl = null
    }

    fun trackPlay(
        url: String,
        urlRef: String?,
        videoMetadata: ParselyVideoMetadata,
        extraData: Map<String, Any>?,
        callback: ((Map<String, Any>) -> Unit)? = null
    ) {
        videoUrl = url
        enqueue("videostart", url, urlRef, (extraData ?: emptyMap()) + mapOf("metadata" to videoMetadata.toMap()), callback)
    }

    fun trackPause() {
        videoUrl = null
    }

    /**
     * Drops the queued events (there is no server to send them to).
     */
    fun flushEventQueue() {
        eventQueue.clear()
    }

    private fun enqueue(
        action: String,
        url: String,
        urlRef: String?,
        extraData: Map<String, Any>?,
        callback: ((Map<String, Any>) -> Unit)?
    ) {
        val event = buildMap<String, Any> {
            put("action", action)
            put("url", url)
            put("urlref", urlRef ?: "")
            put("idsite", siteId)
            put("ts", System.currentTimeMillis())
            extraData?.let { put("data", it) }
        }
        eventQueue.add(event)
        callback?.invoke(event)
    }

    companion object {
        @Volatile
        private var instance: ParselyTracker? = null

        @JvmStatic
        fun sharedInstance(siteId: String, context: Context): ParselyTracker =
            instance ?: synchronized(this) {
                instance ?: ParselyTracker(siteId).also { instance = it }
            }
    }
}
