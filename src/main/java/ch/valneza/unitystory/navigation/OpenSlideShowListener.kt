package ch.valneza.unitystory.navigation

/**
 * Opens the full-screen slideshow; the hosting app knows how.
 */
interface OpenSlideShowListener {
    fun openSlideShow()
}
