/*
 * Starts MainActivity against the stub server, finds the front-page feed list (category "1") and
 * reads the ad rows out of its FeedsAdapter. One test checks the two ad units, their shared
 * correlator and how a row collapses when no ad comes. The other stores an ad-free pass time
 * before starting and expects article rows without any ad row.
 */
package ch.valneza.disco.ui.screens.feeds

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoNativeAdTeaser
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import ch.valneza.unity.disco.base.data.local.CommonPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The ad slots the feed transformer puts into a feed; the ad SDK stand-in has no ad for any
 * request.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FeedAdRowsTest {

    @get:Rule
    val stubServer = StubServerRule()

    @Test
    fun anAdSlotAsksForItsUnitAndCollapsesWhenNoAdComes() {
        val list = feedList(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val items = (list.adapter as FeedsAdapter).currentList
        val ads = items.filterIsInstance<DiscoNativeAdTeaser>().map { it.adTeaser }
        // The feed transformer's wideboard and rectangle units, one correlator for the page's
        // requests.
        assertEquals(2, ads.size)
        // The first unit id starts with "inside-full-top/", the second only with "inside-full-".
        assertTrue(ads[0].id.startsWith("inside-full-top/"))
        assertTrue(ads[1].id.startsWith("inside-full-"))
        assertEquals(1, ads.map { it.correlator }.distinct().size)
        // Position of the first ad row; scrolling there makes the list bind it so its request
        // runs.
        val adPosition = items.indexOfFirst { it is DiscoNativeAdTeaser }

        list.scrollToPosition(adPosition)
        // The row marks itself with the content description "ad_failed" once its request brought
        // no ad, and settle polls for that mark.
        settle { list.findViewHolderForAdapterPosition(adPosition)?.itemView?.contentDescription == "ad_failed" }
        val row = list.findViewHolderForAdapterPosition(adPosition)!!.itemView
        assertEquals("ad_failed", row.contentDescription)
        assertEquals(View.GONE, row.findViewById<View>(R.id.hybridAdContainer)!!.visibility)
        // Collapsed: its ad container is gone and the row takes no height.
        assertEquals(0, row.height)
    }

    @Test
    fun anAdFreeUserGetsNoAdSlots() {
        // An ad-free pass bought today (test code alone makes a purchase).
        CommonPreferences.setAdFreeMPassTime(System.currentTimeMillis())
        val list = feedList(Robolectric.buildActivity(MainActivity::class.java).setup().get())

        val items = (list.adapter as FeedsAdapter).currentList
        assertTrue(items.any { it is UIArticleTeaserModel })
        assertTrue(items.none { it is DiscoNativeAdTeaser })
    }

    /**
     * Polls with settle until some FeedsFragment of category "1" has a view whose recycler holds
     * at least one item. If list is still null afterwards, an AssertionError follows.
     */
    private fun feedList(activity: MainActivity): RecyclerView {
        var list: RecyclerView? = null
        settle {
            list = feedsFragments(activity.supportFragmentManager)
                .firstOrNull { it.categoryItem?.categoryId == "1" && it.view != null }
                ?.requireView()?.findViewById(R.id.feedsRecyclerView)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        return list ?: throw AssertionError("no front page feed")
    }

    /**
     * Walks every fragment manager down through child fragment managers, so nested feed fragments
     * count too, each parent before its children.
     */
    private fun feedsFragments(manager: FragmentManager): List<FeedsFragment> =
        manager.fragments.flatMap { fragment: Fragment ->
            (if (fragment is FeedsFragment) listOf(fragment) else listOf()) + feedsFragments(fragment.childFragmentManager)
        }
}
