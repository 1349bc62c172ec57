/*
 * Reads the shared SlideshowManager in both directions. The fullscreen model supplies the slides
 * and the start position, and each page change writes the new position back and refreshes the
 * counter. The pager and counter references live only between onViewCreated and onDestroyView. A
 * private adapter binds each slide's first image variant and its text.
 */
package ch.valneza.disco.ui.screens.slideshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ch.valneza.disco.R
import ch.valneza.unity.sdk.model.data.Slide
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.misc.extensions.loadImageWithPlaceholder
import ch.valneza.unitystory.domain.SlideshowManager

/**
 * A story's slideshow full screen: the slides of the slideshow the story handed to the
 * [SlideshowManager], starting at the slide shown in the story; the slide shown here is reported
 * back so the story follows. Close goes back to the story.
 */
class SlideShowFragment : Fragment() {

    private val slideshowManager = SlideshowManager.getInstance()

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            slideshowManager.updateCurrentSlidePosition(position)
            updateCounter(position)
        }
    }

    private var viewPager: ViewPager2? = null
    private var counterView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_slideshow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = slideshowManager.fullscreenSlideshowModel
        val slides = model.slides.orEmpty()
        counterView = view.findViewById(R.id.fssCounterTextView)
        view.findViewById<View>(R.id.fssCloseButton)!!.setOnClickListener { activity?.onBackPressed() }
        viewPager = view.findViewById<ViewPager2>(R.id.fssViewPager)!!.apply {
            adapter = SlidesAdapter(slides)
            // The stored position is clamped into the list. With 4 slides, a stored 7 becomes
            // index 3. With no slides, the upper bound is raised from -1 to 0, so the pager starts
            // at 0.
            setCurrentItem(model.currentPosition.coerceIn(0, (slides.size - 1).coerceAtLeast(0)), false)
            registerOnPageChangeCallback(pageCallback)
        }
        // Sets the counter for the start page; currentItem already holds the clamped position.
        updateCounter(viewPager?.currentItem ?: 0)
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the callback is removed and both view references
        // are dropped together with the view.
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = null
        counterView = null
        super.onDestroyView()
    }

    private fun updateCounter(position: Int) {
        // The count comes from the manager's current model, not from the adapter. With 4 slides,
        // position 0 shows "1 / 4"; with no slides the counter is empty.
        val count = slideshowManager.fullscreenSlideshowModel.slides?.size ?: 0
        counterView?.text = if (count > 0) "${position + 1} / $count" else ""
    }

    private class SlidesAdapter(private val slides: List<Slide>) : RecyclerView.Adapter<SlideHolder>() {
        override fun getItemCount(): Int = slides.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideHolder =
            SlideHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_slideshow_slide, parent, false))

        override fun onBindViewHolder(holder: SlideHolder, position: Int) = holder.bind(slides[position])
    }

    private class SlideHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById<ImageView>(R.id.issImageView)!!
        private val caption: TextView = view.findViewById<TextView>(R.id.issCaptionTextView)!!

        fun bind(slide: Slide) {
            // Uses the first entry of the image's variants map. A missing image, variants map or
            // src passes null to the loader.
            image.loadImageWithPlaceholder(slide.image?.variants?.values?.firstOrNull()?.src)
            // Caption and credit, whichever are present and not blank, one per line. When neither
            // is, the text is empty and the caption view is hidden.
            val text = listOfNotNull(slide.caption, slide.credit).filter { it.isNotBlank() }.joinToString("\n")
            caption.text = text
            caption.beVisibleIf(text.isNotEmpty())
        }
    }
}
