package ch.valneza.unitystory.misc.util

import ch.valneza.unity.sdk.model.data.Slide
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.model.DomainCaption

/**
 * Turns the slides of a slideshow element into image elements, one per slide, for the slideshow
 * inside a story.
 */
class StorySlideshowUtils {

    /**
     * The slides of the element as "image" elements (url: the largest image variant); null when
     * the element carries no slideshow.
     */
    fun getSlideshowImages(slideshowElement: DomainArticleElement?): List<DomainArticleElement?>? =
        slideshowElement?.slideshow?.slides?.map { slide -> slide.toImageElement() }

    private fun Slide.toImageElement() = DomainArticleElement(
        type = "image",
        id = id,
        title = title,
        caption = DomainCaption(captionText = caption),
        credit = credit,
        url = image?.variants?.values?.filterNotNull()?.maxByOrNull { it.width ?: 0 }?.src
    )
}
