/* Stand-in for the Parse.ly analytics SDK (bundled by the app under parcely.lib), which no registry serves: events are queued in memory and handed to the callback, nothing is sent. */
package ch.valneza.unity.disco.base.domain.analytics.parcely.lib

import java.util.Calendar

class ParselyVideoMetadata(
    val authors: ArrayList<String>?,
    val videoId: String?,
    val section: String?,
    val tags: ArrayList<String>?,
    val thumbUrl: String?,
    val title: String?,
    val pubDate: Calendar?,
    val durationSeconds: Int
) {
    fun toMap(): Map<String, Any> = buildMap {
        videoId?.let { put("link", it) }
        section?.let { put("section", it) }
        title?.let { put("title", it) }
        put("duration", durationSeconds)
    }
}
