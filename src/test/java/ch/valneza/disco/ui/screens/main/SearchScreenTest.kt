/*
 * Starts MainActivity against the stub server. openSearch waits for the category "1" feed, taps
 * the search icon and returns the search field. A term is submitted by setting the text and
 * sending IME_ACTION_SEARCH. A search feed is a FeedsFragment of category "search" that is still
 * added to its fragment manager.
 */
package ch.valneza.disco.ui.screens.main

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The main screen's search: a submitted term shows the content server's hits as a feed on top of
 * the shown category, a blank one is ignored, closing the search goes back.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SearchScreenTest {

    @get:Rule
    val stubServer = StubServerRule()

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun aSubmittedTermShowsItsHitsNewestFirstABlankOneNothingAndClosingGoesBack() {
        val field = openSearch()
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        // A blank term, all spaces, adds no search feed.
        assertTrue(shownSearchFeeds().isEmpty())

        field.setText("Spiel")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = feedList("search")
        // The stub server's hits for "Spiel", newest first.
        assertEquals(listOf("300101", "200301", "300103", "300402"), ids(list))

        activity.findViewById<View>(R.id.tvSearchBackImageView)!!.performClick()
        // The back arrow removes the search feed, and feedList("1") then waits for the category
        // feed's rows again.
        settle { shownSearchFeeds().isEmpty() }
        assertTrue(shownSearchFeeds().isEmpty())
        feedList("1")
    }

    /**
     * Only added fragments count, so one already removed does not.
     */
    private fun shownSearchFeeds() = feedsFragments(activity.supportFragmentManager)
        .filter { it.categoryItem?.categoryId == "search" && it.isAdded }

    private fun openSearch(): EditText {
        // The main screen has shown its first category (the categories have come) before the search opens.
        feedList("1")
        activity.findViewById<View>(R.id.tvSearchImageView)!!.performClick()
        // Advancing the paused clock by 400 ms runs work posted with a delay when the search
        // opens, before the field is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        return activity.findViewById(R.id.tvSearchEditText)!!
    }

    /**
     * Teaser ids in list order; sections and other rows are skipped.
     */
    private fun ids(list: RecyclerView) =
        (list.adapter as FeedsAdapter).currentList.filterIsInstance<UIArticleTeaserModel>().map { it.id }

    /**
     * Polls until a FeedsFragment of the category with a view has a recycler with rows. If list is
     * still null afterwards, an AssertionError names the category.
     */
    private fun feedList(categoryId: String): RecyclerView {
        var list: RecyclerView? = null
        settle {
            list = feedsFragments(activity.supportFragmentManager)
                .firstOrNull { it.categoryItem?.categoryId == categoryId && it.view != null }
                ?.requireView()?.findViewById(R.id.feedsRecyclerView)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        return list ?: throw AssertionError("no feed of category $categoryId")
    }

    /**
     * Searches child fragment managers recursively, so nested feed fragments are found, parents
     * first.
     */
    private fun feedsFragments(manager: FragmentManager): List<FeedsFragment> =
        manager.fragments.flatMap { fragment: Fragment ->
            (if (fragment is FeedsFragment) listOf(fragment) else listOf()) + feedsFragments(fragment.childFragmentManager)
        }
}
