/*
 * Drives MainActivity under Robolectric with the looper paused, against the stub server run by
 * StubServerRule. The helpers find views through the navigator's current screen and through the
 * RecyclerView's laid-out children. Every step that waits on the app goes through settle with the
 * condition to reach, because loads and navigation only finish as the paused looper runs. Most
 * tests start from openMenu; openSettings and hiddenSettingsView build on it, and shownFeed
 * recognises the result of a pick by the feed fragment that is resumed, shown and filled.
 */
package ch.valneza.disco.ui.screens.menu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.bookmark.BookmarksFragment
import ch.valneza.disco.ui.screens.settings.HiddenSettingsFragment
import ch.valneza.disco.ui.screens.settings.SettingsFragment
import ch.valneza.disco.ui.screens.settings.debug.PaywallInfoHiddenFragment
import ch.valneza.disco.ui.screens.settings.debug.StatsDebugActivity
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleMeta
import ch.valneza.unity.sdk.model.data.ArticleMetaTeaser
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.UnityArticleContent
import ch.valneza.unity.settings.misc.utils.UnitySettingsPreferenceUtils
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The fly-out menu as the main screen's menu button opens it, the categories from the stub server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MenuScreenTest {

    @get:Rule
    val stubServer = StubServerRule()

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // setup takes the activity through create, start and resume, but with the looper paused
        // its loads still need settle to finish.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun aCategoryPickedInTheMenuClosesItAndShowsThatCategorysFeed() {
        val menu = openMenu()
        // The bookmarks row comes before the top-level categories, and subcategories start folded,
        // so Region is absent.
        assertEquals(listOf("Merkliste", "Startseite", "News", "Sport"), rowTexts(menu))
        // The menu is the navigator's current screen, so its fragment's view holds the status line
        // and the subscription button; without a session the status reads as not logged in.
        val menuView = (activity.topNavigatorController.currentScreen!!.fragment as MenuFragment).requireView()
        assertEquals("Nicht angemeldet", menuView.findViewById<TextView>(R.id.fmUserStatusTextView)!!.text.toString())
        assertEquals(View.VISIBLE, menuView.findViewById<View>(R.id.fmBottomAboButton)!!.visibility)

        row(menu, "Sport").performClick()
        // Both conditions must hold, the menu gone and the sport feed shown, because closing and
        // loading finish at different times.
        settle { activity.topNavigatorController.currentScreen?.fragment !is MenuFragment && shownFeed() == "sport" }

        assertTrue(activity.topNavigatorController.currentScreen?.fragment !is MenuFragment)
        assertEquals("sport", shownFeed())
    }

    @Test
    fun anArrowShowsAndHidesTheSubcategoriesAndASubcategoryOrMenuLinkShowsItsFeed() {
        val menu = openMenu()
        // Sport has no subcategories, so its arrow is hidden; each click on the News arrow toggles
        // Region in directly below News.
        assertEquals(View.GONE, row(menu, "Sport").findViewById<View>(R.id.imcArrowImageView)!!.visibility)
        row(menu, "News").findViewById<View>(R.id.imcArrowImageView)!!.performClick()
        settle { "Region" in rowTexts(menu) }
        assertEquals(listOf("Merkliste", "Startseite", "News", "Region", "Sport"), rowTexts(menu))
        row(menu, "News").findViewById<View>(R.id.imcArrowImageView)!!.performClick()
        settle { "Region" !in rowTexts(menu) }
        assertEquals(listOf("Merkliste", "Startseite", "News", "Sport"), rowTexts(menu))

        row(menu, "News").findViewById<View>(R.id.imcArrowImageView)!!.performClick()
        settle { "Region" in rowTexts(menu) }
        row(menu, "Region").performClick()
        settle { shownFeed() == "region" }
        assertEquals("region", shownFeed())
        // A subcategory has no tab: the bar names its parent.
        assertEquals("NEWS", activity.findViewById<TextView>(R.id.tvCategoryNameTextView)!!.text.toString())

        // The menu's links come after the categories, and open like one.
        val links = openMenu()
        // Links are laid out after the category rows, so the test waits until menuLink finds the
        // Agenda text; menuLink returns null until then.
        settle { menuLink(links, "Agenda") != null }
        menuLink(links, "Agenda")!!.performClick()
        settle { shownFeed() == "agenda" }
        assertEquals("agenda", shownFeed())
    }

    @Test
    fun theBookmarksEntryListsTheBookmarkedStoriesAndAClickOpensTheStory() {
        row(openMenu(), "Merkliste").performClick()
        // The fragment is captured inside settle, which waits until the bookmarks screen shows its
        // empty-list text.
        var fragment: BookmarksFragment? = null
        settle {
            fragment = activity.topNavigatorController.currentScreen?.fragment as? BookmarksFragment
            fragment?.view?.findViewById<View>(R.id.fbEmptyTextView)?.visibility == View.VISIBLE
        }
        val view = fragment!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.fbRecyclerView)!!
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fbEmptyTextView)!!.visibility)
        assertEquals(0, list.adapter!!.itemCount)

        // Only the teaser title is filled in, and it is the text the bookmark row is expected to
        // show.
        val teaser = ArticleMetaTeaser(ArticleContent(title = "Ein gemerkter Artikel"))
        runBlocking {
            // The bookmark goes in through the fragment's own manager, and the list must pick it
            // up by itself, going from no rows to one.
            fragment!!.bookmarkManager.addBookmark(UnityArticle("100101", "articles", UnityArticleContent(meta = ArticleMeta(teaser = teaser))))
        }
        settle { list.childCount == 1 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.fbEmptyTextView)!!.visibility)
        assertEquals("Ein gemerkter Artikel", list.getChildAt(0).findViewById<TextView>(R.id.iaTitleTextView)!!.text.toString())

        list.getChildAt(0).performClick()
        // A click opens the story screen with the bookmarked article's id as its storyId argument.
        settle { activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen }
        assertEquals("100101", activity.topNavigatorController.currentScreen!!.fragment!!.arguments!!.getString("storyId"))
    }

    @Test
    fun aPushGroupSwitchInTheSettingsSubscribesAndUnsubscribesOnThePushServer() {
        // The token the messaging service got and registered.
        val pushApi = activity.activityComponent.provideUnityPushApi()
        // The push library gets its config from the remote config provider before the token is
        // registered on the stub push server.
        pushApi.setConfig(activity.activityComponent.provideFirebaseConfigValuesProvider().getPushLibraryConfig())
        assertTrue(runBlocking { pushApi.registerToken("menu-test-token") })
        val settings = openSettings()
        val sport = pushSwitch(settings, "Sport")
        val breaking = pushSwitch(settings, "Eilmeldungen")
        // The switches are read only once Sport is enabled; at that point Eilmeldungen starts
        // checked and Sport unchecked.
        settle { sport.isEnabled }
        assertTrue(breaking.isChecked)
        assertFalse(sport.isChecked)

        // Turning Sport on and Eilmeldungen off must leave only sport subscribed on the server,
        // which the condition reads through the push API.
        sport.performClick()
        breaking.performClick()
        settle { runBlocking { pushApi.getSubscribedGroups() } == listOf("sport") }
        assertEquals(listOf("sport"), runBlocking { pushApi.getSubscribedGroups() })
        assertTrue(sport.isChecked)
    }

    @Test
    fun theHiddenSettingsEntryShowsAfterFiveTitleTapsAndAHiddenSwitchIsStoredAndRestartsTheApp() {
        val settings = openSettings()
        val entry = settings.findViewById<View>(R.id.fsHiddenSettingsTextView)!!
        assertEquals(View.GONE, entry.visibility)
        // HIDDEN_SETTINGS_TAPS title taps reveal the entry and store that it is shown, and the
        // preference check that follows reads this back.
        repeat(SettingsFragment.HIDDEN_SETTINGS_TAPS) { settings.findViewById<View>(R.id.fsTitleTextView)!!.performClick() }
        assertEquals(View.VISIBLE, entry.visibility)
        assertTrue(UnitySettingsPreferenceUtils(RuntimeEnvironment.getApplication()).isHiddenSettingsShown())

        entry.performClick()
        val switch = hiddenSettingsView(R.id.testCategorySwitcher) as SwitchCompat
        assertFalse(switch.isChecked)
        // Flipping the test-category switch stores the preference and starts ProcessPhoenix, which
        // the shadow records as the next started activity.
        switch.performClick()

        assertTrue(activity.activityComponent.provideUnityPreferenceUtils().isDisplayTestCategories)
        assertEquals(ProcessPhoenix::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHiddenSettingsDebugRowsOpenThePaywallInfoAndTheStatsScreens() {
        // With the stored flag already set, the entry is visible at once and no title taps are
        // needed.
        UnitySettingsPreferenceUtils(RuntimeEnvironment.getApplication()).setHiddenSettingsShown(true)
        openSettings().findViewById<View>(R.id.fsHiddenSettingsTextView)!!.performClick()

        hiddenSettingsView(R.id.fhsPianoDebugTextView).performClick()
        var info: TextView? = null
        settle {
            info = (activity.topNavigatorController.currentScreen?.fragment as? PaywallInfoHiddenFragment)?.view?.findViewById(R.id.apiPaywallInfoTextView)
            info != null
        }
        assertTrue(info!!.text.contains("C1 Type: Production"))

        // Back returns from the paywall info to the hidden settings, whose views
        // hiddenSettingsView then waits for again.
        activity.onBackPressed()
        hiddenSettingsView(R.id.fhsDebugStatsTextView).performClick()
        // The stats screen is an activity rather than a navigator screen, so the test takes its
        // intent from the shadow and builds the activity itself to check its layout.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StatsDebugActivity::class.java.name, started.component!!.className)
        val stats = Robolectric.buildActivity(StatsDebugActivity::class.java, started).setup().get()
        assertTrue(stats.findViewById<TextView>(R.id.adsStatsTextView) != null)
    }

    /** A view of the hidden settings once they show. */
    private fun hiddenSettingsView(id: Int): View {
        // Repeats the lookup inside settle until the current screen is the hidden settings and
        // holds that view; if the view is still null after settle, the test fails with
        // AssertionError.
        var view: View? = null
        settle {
            view = (activity.topNavigatorController.currentScreen?.fragment as? HiddenSettingsFragment)?.view?.findViewById(id)
            view != null
        }
        return view ?: throw AssertionError("no hidden settings")
    }

    private fun openSettings(): View {
        // The settings button is part of the menu, so the menu is opened first and its fragment is
        // read from the current screen.
        openMenu()
        (activity.topNavigatorController.currentScreen!!.fragment as MenuFragment).requireView()
            .findViewById<View>(R.id.fmSettingsButton)!!.performClick()
        var view: View? = null
        settle {
            view = (activity.topNavigatorController.currentScreen?.fragment as? SettingsFragment)?.view
            view != null
        }
        return view ?: throw AssertionError("no settings")
    }

    private fun pushSwitch(settings: View, title: String): SwitchCompat {
        val groups = settings.findViewById<ViewGroup>(R.id.fsPushGroupsContainer)!!
        // Every child of the container is cast to SwitchCompat, and first throws if no switch has
        // exactly this title.
        return (0 until groups.childCount).map { groups.getChildAt(it) as SwitchCompat }.first { it.text.toString() == title }
    }

    private fun openMenu(): RecyclerView {
        // The menu button is pressed only after a feed shows, so that the main screen has loaded;
        // the menu counts as ready once it has more than one laid-out row.
        settle { activity.findViewById<View>(R.id.tvMenuImageView) != null && shownFeed() != null }
        activity.findViewById<View>(R.id.tvMenuImageView)!!.performClick()
        var list: RecyclerView? = null
        settle {
            list = (activity.topNavigatorController.currentScreen?.fragment as? MenuFragment)?.view?.findViewById(R.id.fmRecyclerView)
            (list?.childCount ?: 0) > 1
        }
        return list ?: throw AssertionError("no menu")
    }

    /**
     * Only laid-out rows that have a name view count; link rows give null and are dropped by
     * mapNotNull.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        (list.getChildAt(it) as? ViewGroup)?.findViewById<TextView>(R.id.imcNameTextView)?.text?.toString()
    }

    /**
     * Looks one level into each row's children for a TextView with exactly this text, and returns
     * null while none is laid out.
     */
    private fun menuLink(list: RecyclerView, text: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .filterIsInstance<ViewGroup>().flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        .firstOrNull { (it as? TextView)?.text?.toString() == text }

    private fun row(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.imcNameTextView)?.text?.toString() == text }

    /** The category of the feed that is shown (its view visible), null before one shows. */
    private fun shownFeed(): String? = feedsFragments(activity.supportFragmentManager)
        .firstOrNull { it.isResumed && it.view?.isShown == true && (it.view?.findViewById<RecyclerView>(R.id.feedsRecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        ?.categoryItem?.categoryId

    /**
     * Collects FeedsFragments depth-first through every child FragmentManager, because a feed can
     * sit inside another fragment.
     */
    private fun feedsFragments(manager: FragmentManager): List<FeedsFragment> =
        manager.fragments.flatMap { fragment: Fragment ->
            (if (fragment is FeedsFragment) listOf(fragment) else listOf()) + feedsFragments(fragment.childFragmentManager)
        }
}
