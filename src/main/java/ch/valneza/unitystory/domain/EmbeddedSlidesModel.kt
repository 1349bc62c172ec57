package ch.valneza.unitystory.domain

import ch.valneza.unity.sdk.model.data.Slide

/**
 * Slides loaded for the slideshow element with this id (a next page); null when the page had none.
 */
data class EmbeddedSlidesModel(
    val id: String,
    val slides: List<Slide>?
)
