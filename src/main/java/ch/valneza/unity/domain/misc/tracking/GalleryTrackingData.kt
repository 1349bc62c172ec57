package ch.valneza.unity.domain.misc.tracking

/** A swipe in a picture gallery: from which picture to which, and whether shown full screen. */
data class GalleryTrackingData(
    val slideShowId: String?,
    val lastPictureIndex: Int,
    val currentPictureIndex: Int,
    val isFullscreen: Boolean
)
