package ch.valneza.unitystory.navigation

/**
 * Lets the story library open the full-screen slideshow through the app's navigation, which
 * registers its listener. Without one, nothing opens.
 */
class StorySlideNavigator {

    private var openSlideShowListener: OpenSlideShowListener? = null

    fun setOpenSlideShowListener(listener: OpenSlideShowListener?) {
        openSlideShowListener = listener
    }

    fun openSlideShow() {
        openSlideShowListener?.openSlideShow()
    }
}
