package ch.valneza.unitystory.ui.slideshow

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import ch.valneza.unity.sdk.model.data.Image
import ch.valneza.unity.sdk.model.data.ImageVariant
import ch.valneza.unity.sdk.model.data.Slide
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.di.UnityStoryComponent
import ch.valneza.unitystory.domain.SlideshowManager
import ch.valneza.unitystory.domain.SlideshowStateModel
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler

/**
 * A slideshow inside a story: one slide at a time with its title, caption, credit and a counter
 * ("2 / 12"); a tap on the right half shows the next slide, on the left half the previous one,
 * and the counter opens the full-screen slideshow at the slide shown. The slides and the shown position live in
 * the story graph's SlideshowViewPagerViewModel, so next pages loaded later are added and the
 * position survives a rebuilt view.
 */
@SuppressLint("ViewConstructor")
class SlideshowInArticleView(
    private val slideshowElementId: String,
    context: Context,
    images: List<DomainArticleElement?>,
    private val unityArticle: UnityArticle,
    private val eventHandler: UnityArticleEventsHandler,
    unityStoryComponent: UnityStoryComponent
) : LinearLayout(context) {

    private val viewModel = unityStoryComponent.slideshowViewPagerViewModel
    private val titleView = TextView(context)
    private val captionView = TextView(context)
    private val counterView = TextView(context).apply { gravity = Gravity.END }

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(captionView)
        addView(counterView)
        if (viewModel.getSlides(slideshowElementId).value.isNullOrEmpty()) {
            viewModel.setSlides(slideshowElementId, images.filterNotNull())
        }
        counterView.setOnClickListener { openFullscreen() }
        setOnTouchListener { v, event ->
            if (event.action == android.view.MotionEvent.ACTION_UP) {
                showSlide(currentPosition + if (event.x > v.width / 2f) 1 else -1)
                v.performClick()
            }
            true
        }
        showSlide(viewModel.getPosition(slideshowElementId))
    }

    private val slides: List<DomainArticleElement>
        get() = viewModel.getSlides(slideshowElementId).value.orEmpty()

    val currentPosition: Int
        get() = viewModel.getPosition(slideshowElementId)

    /** The full-screen slideshow of these slides, at the slide shown here. */
    private fun openFullscreen() {
        SlideshowManager.getInstance().fullscreenSlideshowModel = SlideshowStateModel(
            elementId = slideshowElementId,
            slides = slides.map { image ->
                Slide(image.id, Image(mapOf("src" to ImageVariant(src = image.url))), image.title, image.caption?.captionText, image.credit)
            },
            currentPosition = currentPosition
        )
        eventHandler.openSlideShow()
    }

    /** Shows the slide at position, kept within the slides there are. */
    fun showSlide(position: Int) {
        val all = slides
        if (all.isEmpty()) {
            titleView.text = unityArticle.content?.slideshow?.title.orEmpty()
            captionView.text = ""
            counterView.text = ""
            return
        }
        val shown = position.coerceIn(0, all.size - 1)
        viewModel.setPosition(slideshowElementId, shown)
        val slide = all[shown]
        titleView.text = slide.title.orEmpty()
        captionView.text = listOfNotNull(slide.caption?.captionText, slide.credit).joinToString(" ")
        counterView.text = "${shown + 1} / ${all.size}"
    }
}
