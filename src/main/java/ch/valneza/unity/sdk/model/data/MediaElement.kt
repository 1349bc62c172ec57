/*
 * Holds one media item's fields as a serializable, mutable data class and decides which video URL
 * should be played. A cropped-video flag comes from use_url_cropped, which defaults to "1".
 * Cropped URLs win only while that flag holds. Otherwise the adaptive URL is used, then the high
 * URL.
 */
package ch.valneza.unity.sdk.model.data

import java.io.Serializable

data class MediaElement(var date: String? = null,
                        var aspect_ratio: Double? = null,
                        var thumbnail: String? = null,
                        var visible: Boolean = false,
                        var date_updated: String? = null,
                        var url_low: String? = null,
                        var geoblocking: Boolean = false,
                        var type: String? = null,
                        var title: String? = null,
                        var lead: String? = null,
                        var duration: Int = 0,
                        var url_high: String? = null,
                        var url_adaptive: String? = null,
                        var meta: VideoMeta? = null,
                        var width: Int = 0,
                        var channel_list: List<ChannelList?>? = null,
                        var show_ads: Boolean = true,
                        var video_id: String? = null,
                        var status: String? = null,
                        var height: Int = 0,
                        var corner_logo: String? = null,
                        var community: CommunityData? = null,
                        var metadataid: String? = null,
                        var url_cropped: String? = null,
                        var url_cropped_adaptive: String? = null,
                        var use_url_cropped: String? = "1",
                        var isNow: Boolean = false,
                        var channelUnity: String? = null,
                        var pageTitle: String? = null,
                        var nowType: String? = null,
                        var isUserTriggered: Boolean? = null
):Serializable {
    // Only the exact strings "1" or "true" count as cropped, so "TRUE", "0", an empty string or
    // null all give false.
    private val isCropped: Boolean
        private get() = use_url_cropped == "1" || use_url_cropped == "true"

    fun checkVideoAvailable(): Boolean {
        // Ignores the cropped flag and url_low, so it can be true even when only cropped URLs are
        // set and the flag is off.
        return !url_high.isNullOrEmpty() ||
                !url_cropped_adaptive.isNullOrEmpty() ||
                !url_cropped.isNullOrEmpty() ||
                !url_adaptive.isNullOrEmpty()
    }

    // Mirrors the first two branches of provideVideoSource, so true means that method will return
    // a cropped URL.
    fun isCroppedVideoAvailable(): Boolean {
        if (isCropped) {
            if (!url_cropped_adaptive.isNullOrEmpty()) {
                return true
            } else if (!url_cropped.isNullOrEmpty()) {
                return true
            }
        }

        return false
    }

    // Empty strings count as absent. For example, with use_url_cropped "0", url_cropped "a" and
    // url_high "b", the result is "b". With all four URLs empty, the result is null.
    fun provideVideoSource(): String? {
        return if (!url_cropped_adaptive.isNullOrEmpty() && isCropped) {
            url_cropped_adaptive
        } else if (!url_cropped.isNullOrEmpty() && isCropped) {
            url_cropped
        } else {
            if (!url_adaptive.isNullOrEmpty()) {
                url_adaptive
            } else {
                if (!url_high.isNullOrEmpty()) url_high else null
            }
        }
    }
}
