/*
 * Each test starts MainActivity against the stub server and works on a category's feed list found
 * through feedList. rows and read map the FeedsAdapter's current list to strings, so expected
 * content compares as plain lists. settle polls until loads, navigation or requests have landed.
 * The tests cover paging, switching tabs, opening a story and coming back, teaser times, the
 * newsletter row and a feed the server does not serve.
 */
package ch.valneza.disco.ui.screens.feeds

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.model.NewsletterRequestStatus
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.unitysdk.data.repository.util.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The feed of a category tab as the app shows it: MainActivity on an updated install (its
 * registration overlay already tracked), the content from the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FeedsScreenTest {

    @get:Rule
    val stubServer = StubServerRule()

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun homeFeedShowsTheArticlesOfTheFirstPageInOrderUnderTheirSections() {
        val list = feedList("1")

        // The first page only: each section title followed by its article ids.
        assertEquals(
            listOf("# Schlagzeilen", "200201", "100101", "300101", "# Region", "100201", "200101"),
            rows(list)
        )
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val list = feedList("1")

        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // The first page gives 7 rows, so more than 7 means the next page has been appended.
        settle { rows(list).size > 7 }

        assertEquals(
            listOf(
                "# Schlagzeilen", "200201", "100101", "300101", "# Region", "100201", "200101",
                "# Meistgelesen", "300301", "200401", "100301", "# Zum Schluss", "100401", "200302"
            ),
            rows(list)
        )
    }

    @Test
    fun anotherTabShowsItsCategorysArticles() {
        feedList("1")
        // Selects the second tab, whose feed is category "news".
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tvTabs)!!.getTabAt(1)!!.select()

        val rows = rows(feedList("news"))
        assertEquals("# Schweiz", rows.first())
        assertTrue(rows.containsAll(listOf("200201", "200101")))
        // "100101" is on the front page but not in the news feed, while "200201" and "200101" are
        // in both.
        assertTrue(rows.none { it == "100101" })
    }

    @Test
    fun clickOpensTheStoryWithItsIdAndBackShowsTheArticleRead() {
        val list = feedList("1")
        val position = adapter(list).currentList.indexOfFirst { (it as? UIArticleTeaserModel)?.id == "100101" }
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }

        // Clicking the row opens StoryDetailsScreen, and the story's id arrives in the fragment's
        // "storyId" argument.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle { activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen }
        val story = activity.topNavigatorController.currentScreen!!
        assertEquals("100101", story.fragment!!.arguments!!.getString("storyId"))
        // The article counts as read once its story has loaded.
        val storyData = (story.fragment as StoryDetailsFragment).viewModel.articleData
        settle { storyData.value?.status == Resource.Status.SUCCESS }

        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.HomeScreen }
        // The list is looked up again after coming back, and settle waits until some teaser is
        // marked read; only "100101" may be.
        val shown = feedList("1")
        settle { read(shown).isNotEmpty() }
        assertEquals(listOf("100101"), read(shown))
    }

    @Test
    fun teasersShowTheirPublicationTime() {
        val list = feedList("1")
        val position = adapter(list).currentList.indexOfFirst { (it as? UIArticleTeaserModel)?.id == "100101" }
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }

        val time = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.widget.TextView>(R.id.iaTimeTextView)!!
        val published = java.time.Instant.parse("2026-12-17T07:00:00Z").toEpochMilli()
        // Age in milliseconds from publication to now.
        val age = System.currentTimeMillis() - published
        val expected = java.text.SimpleDateFormat(if (age in 0 until 86_400_000) "HH:mm" else "dd.MM.yyyy", java.util.Locale.GERMAN)
            .format(java.util.Date(published))
        assertEquals(View.VISIBLE, time.visibility)
        // Expected text by age: under an hour it shows minutes, at least 1, so 30 seconds gives
        // "vor 1 Min." and 25 minutes gives "vor 25 Min.". From an hour up to a day it shows the
        // clock time as HH:mm. A day or more, or a negative age from a publication ahead of the
        // clock, shows dd.MM.yyyy. Both formats use the JVM's default time zone.
        assertEquals(if (age in 0 until 3_600_000) "vor ${maxOf(1, age / 60_000)} Min." else expected, time.text.toString())
    }

    @Test
    fun aNewsletterSectionShowsItsSignUpRowAndASubscribeShowsTheServersAnswer() {
        feedList("1")
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tvTabs)!!.getTabAt(1)!!.select()
        val list = feedList("news")
        // The newsletter row may come after the first rows, so settle waits for it before its
        // position is taken.
        settle { adapter(list).currentList.any { it is DiscoNewsletterItem } }
        val position = adapter(list).currentList.indexOfFirst { it is DiscoNewsletterItem }
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Sport-Update", row.findViewById<TextView>(R.id.feedsNewsletterTitleTextView)!!.text.toString())

        row.findViewById<EditText>(R.id.feedsNewsletterEmailEditText)!!.setText("leser@example.ch")
        row.findViewById<View>(R.id.feedsNewsletterSubscribeButton)!!.performClick()
        // A function rather than a value, so each call reads the newsletter item from the
        // adapter's current list; single() fails unless there is exactly one.
        val item = { adapter(list).currentList.filterIsInstance<DiscoNewsletterItem>().single() }
        settle { item().status == NewsletterRequestStatus.SUCCESS }
        assertEquals("Sie haben den Newsletter «Sport-Update» abonniert.", item().resultText)
        // The bound row's result text may lag behind the item, so settle waits for it before
        // comparing.
        settle { list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.feedsNewsletterResultTextView)?.text?.isNotEmpty() == true }
        assertEquals(item().resultText, list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(R.id.feedsNewsletterResultTextView)!!.text.toString())
    }

    @Test
    fun aFeedTheServerDoesNotServeShowsTheErrorState() {
        feedList("1")
        // A fragment for a category whose endpoint on port 8099 the stub server is expected not to
        // serve. commitNow adds it at once, so requireView works on the next line.
        val fragment = FeedsFragment.newInstance(
            DomainCategoryItem(categoryId = "gone", title = "Gone", endpoint = "http://127.0.0.1:8099/api/v1/feeds/gone?page=1")
        )
        activity.supportFragmentManager.beginTransaction().add(R.id.amMainContentContainer, fragment).commitNow()

        val errorView = fragment.requireView().findViewById<View>(R.id.feedsErrorView)!!
        settle { errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.feedsLoadingView)!!.visibility)
    }

    private fun adapter(list: RecyclerView) = list.adapter as FeedsAdapter

    /** Sections as "# title", articles by id, ads and date sections left out. */
    private fun rows(list: RecyclerView) = adapter(list).currentList.mapNotNull {
        when (it) {
            is UISectionItem -> if (it.isDateSection) null else "# " + it.title
            is UIArticleTeaserModel -> it.id
            else -> null
        }
    }

    /**
     * Ids of the teasers marked read, in list order.
     */
    private fun read(list: RecyclerView) =
        adapter(list).currentList.filterIsInstance<UIArticleTeaserModel>().filter { it.isRead }.map { it.id }

    /** The list of the category's feed once it shows rows. */
    private fun feedList(categoryId: String): RecyclerView {
        // Polls until a FeedsFragment of the category with a view has a recycler with rows; the
        // first match wins, and a list still null afterwards raises an AssertionError.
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
     * Recurses through child fragment managers, parents before children.
     */
    private fun feedsFragments(manager: FragmentManager): List<FeedsFragment> =
        manager.fragments.flatMap { fragment: Fragment ->
            (if (fragment is FeedsFragment) listOf(fragment) else listOf()) + feedsFragments(fragment.childFragmentManager)
        }
}
