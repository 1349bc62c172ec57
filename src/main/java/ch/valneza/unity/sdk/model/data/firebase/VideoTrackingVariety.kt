/*
 * Lists the two video tracking varieties, each paired with its string label.
 */
package ch.valneza.unity.sdk.model.data.firebase

enum class VideoTrackingVariety(val variety: String) {
    TEASER("video_teaser"),
    STANDARD("video_standard")
}
