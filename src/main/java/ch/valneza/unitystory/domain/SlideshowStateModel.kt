package ch.valneza.unitystory.domain

import ch.valneza.unity.sdk.model.data.Slide

/**
 * The slideshow shown full screen: which story element it came from, its slides, the slide shown
 * and the url of the next page of slides.
 */
data class SlideshowStateModel(
    var elementId: String? = null,
    var slides: List<Slide>? = null,
    var currentPosition: Int = 0,
    var nextPageUrl: String? = null
)
