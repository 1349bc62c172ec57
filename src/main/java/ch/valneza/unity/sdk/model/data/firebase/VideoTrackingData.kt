/*
 * Carries an optional tracking variety that stays null unless one is passed.
 */
package ch.valneza.unity.sdk.model.data.firebase

data class VideoTrackingData(val variety: VideoTrackingVariety? = null)
