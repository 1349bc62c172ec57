package ch.valneza.unitystory.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * The slideshows inside the open story, by slideshow element id: their images (growing as next
 * pages load) and the slide each one shows.
 */
class SlideshowViewPagerViewModel {

    private val slides = HashMap<String, MutableLiveData<List<DomainArticleElement>>>()
    private val positions = HashMap<String, Int>()

    fun getSlides(slideshowId: String): LiveData<List<DomainArticleElement>> =
        slides.getOrPut(slideshowId) { MutableLiveData(emptyList()) }

    fun setSlides(slideshowId: String, images: List<DomainArticleElement>) {
        slides.getOrPut(slideshowId) { MutableLiveData() }.value = images
    }

    /** A next page's images go after the ones shown; images already there are not added again. */
    fun addSlides(slideshowId: String, images: List<DomainArticleElement>) {
        val data = slides.getOrPut(slideshowId) { MutableLiveData(emptyList()) }
        val current = data.value.orEmpty()
        val known = current.mapNotNull { it.id }.toSet()
        data.value = current + images.filter { it.id == null || it.id !in known }
    }

    fun getPosition(slideshowId: String): Int = positions[slideshowId] ?: 0

    fun setPosition(slideshowId: String, position: Int) {
        positions[slideshowId] = position
    }

    fun clear() {
        slides.clear()
        positions.clear()
    }
}
