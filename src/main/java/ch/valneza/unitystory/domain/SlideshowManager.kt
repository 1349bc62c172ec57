package ch.valneza.unitystory.domain

import androidx.lifecycle.MutableLiveData

/**
 * Shares the full-screen slideshow between the story page (which opens it and scrolls its inline
 * slideshow along) and the full-screen slideshow screen. One instance per process.
 */
class SlideshowManager private constructor() {

    var fullscreenSlideshowModel: SlideshowStateModel = SlideshowStateModel()

    /**
     * The slide shown full screen, each time it changes.
     */
    val fullscreenPositionChangedData = MutableLiveData<Int>()

    fun updateCurrentSlidePosition(newPosition: Int) {
        if (fullscreenSlideshowModel.currentPosition == newPosition) return
        fullscreenSlideshowModel.currentPosition = newPosition
        fullscreenPositionChangedData.postValue(newPosition)
    }

    /**
     * Forgets the slideshow of a story that is closed.
     */
    fun clearSlideshowInfo() {
        fullscreenSlideshowModel = SlideshowStateModel()
    }

    companion object {
        private val sharedInstance by lazy { SlideshowManager() }

        @JvmStatic
        fun getInstance(): SlideshowManager = sharedInstance
    }
}
