/*
 * Runs SlideShowFragment in a bare FragmentActivity against the SlideshowManager. The fragment
 * opens at the model's currentPosition, and a page change is written back both to the model and to
 * fullscreenPositionChangedData.
 */
package ch.valneza.disco.ui.screens.slideshow

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import ch.valneza.disco.R
import ch.valneza.unity.sdk.model.data.Slide
import ch.valneza.unitystory.domain.SlideshowManager
import ch.valneza.unitystory.domain.SlideshowStateModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SlideShowFragmentTest {

    /**
     * The manager comes from getInstance rather than being created for each test, so tearDown
     * clears its slideshow info after every test.
     */
    private val manager = SlideshowManager.getInstance()

    @After
    fun tearDown() {
        manager.clearSlideshowInfo()
    }

    @Test
    fun opensAtTheStorysSlideAndReportsTheSlideShownBack() {
        // currentPosition 2 is the third of three slides, which the counter shows one-based as "3
        // / 3".
        manager.fullscreenSlideshowModel = SlideshowStateModel(
            elementId = "slideshow-1",
            slides = listOf(Slide(id = "a", caption = "A"), Slide(id = "b", caption = "B"), Slide(id = "c", caption = "C")),
            currentPosition = 2
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SlideShowFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.fssViewPager)!!
        val counter = fragment.requireView().findViewById<TextView>(R.id.fssCounterTextView)!!
        assertEquals(2, pager.currentItem)
        assertEquals("3 / 3", counter.text.toString())

        // The page is changed without smooth scrolling, and idling the looper delivers the change;
        // afterwards the model, the live data and the counter all show the first slide.
        pager.setCurrentItem(0, false)
        ShadowLooper.idleMainLooper()

        assertEquals(0, manager.fullscreenSlideshowModel.currentPosition)
        assertEquals(0, manager.fullscreenPositionChangedData.value)
        assertEquals("1 / 3", counter.text.toString())
    }
}
