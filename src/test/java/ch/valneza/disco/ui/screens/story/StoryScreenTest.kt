/*
 * Drives the story screen end to end under Robolectric with a paused main looper. Each test builds
 * MainActivity and waits for its feed. It then opens a story from the stub server through the top
 * navigator and reads the HTML handed to the story's WebView. Actions go through the page's
 * JavaScript bridge object taken from the shadow WebView, through toolbar views, or through back
 * presses. Results are checked on the navigator's current screen, on started intents and recorded
 * tracking events, and on preferences, the rating DAO and the stub server's poll endpoint. Because
 * the looper is paused, every wait is a condition passed to settle or settleFor rather than an
 * assumption that work finished synchronously.
 */
package ch.valneza.disco.ui.screens.story

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsTracker
import ch.valneza.disco.start.HostDevice.postLogin
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.SentFirebaseEvents
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.disco.ui.screens.paywallLogin.PaywallLoginContainerFragment
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import ch.valneza.disco.ui.screens.slideshow.SlideShowFragment
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unitystory.di.UnityStoryInjector
import ch.valneza.unitystory.ui.StoryDetailsJSObject
import ch.valneza.unitystory.ui.rating.ContentRatingContainerView
import ch.valneza.unitystory.ui.video.InlineVideoPlayerView
import kotlinx.coroutines.runBlocking
import java.net.URL
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import com.longtailvideo.jwplayer.core.PlayerState
import java.time.Duration

/**
 * The story screen as a reader uses it: MainActivity opens a story of the stub server; the page's
 * bridge (what js/story.js calls on a tap) and the toolbar act on it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoryScreenTest {

    @get:Rule
    val stubServer = StubServerRule()

    /**
     * Assigned in start before each test; every helper reads the navigator and the fragment tree
     * from it.
     */
    private lateinit var activity: MainActivity

    /**
     * Collects the tracking events the app sends; tests pick them out by eventName and compare
     * fields of their bundles.
     */
    @get:Rule
    val recorder = SentFirebaseEvents()
    /**
     * Tests read this after acting; one test keeps its size at a point so that only later events
     * are compared.
     */
    private val events = recorder.events

    /**
     * The order matters: the injector is reset before MainActivity is built, so nothing the new
     * activity creates sees a graph left from an earlier test.
     */
    @Before
    fun start() {
        // The story library's graph is built on the application; each test has a new one.
        UnityStoryInjector.reset()
        // setup() takes the activity through create, start and resume; with the looper paused,
        // posted work such as the feed's navigation still waits for settle.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen has shown its feed (its own navigation has run) before a story opens.
        settleFor { fragments(activity.supportFragmentManager).filterIsInstance<FeedsFragment>().firstOrNull { it.view != null } }
    }

    @Test
    fun pageHoldsTheStorysElementsInOrder() {
        // open waits for a SUCCESS status and for HTML loaded into the WebView, so page() has data
        // to read.
        val html = page(open("100101"))

        // Fragments of the page in the order they must appear, from the title through the tag, the
        // comment count and the footer; slideshow- is only an id prefix, matched without its
        // number.
        val parts = listOf(
            "Stimmvolk sagt deutlich Ja zum neuen Hallenbad", "Fast siebzig Prozent stimmten dem Kredit zu.",
            "Die Stimmbeteiligung lag bei 48 Prozent.", "So soll das neue Hallenbad aussehen.",
            "Ein Bad für alle Generationen.", "Das alte Bad", "id=\"slideshow-", "abstimmung-botschaft.pdf",
            "Velodiebe nach Verfolgungsjagd gefasst", "data-name=\"Hallenbad\"", "Kommentare (72)", "id=\"storyFooter\""
        )
        // from moves past the end of each match, so every part has to start after the previous one
        // ends. If the title ends at index 60, the next part is searched for from 60 on, and a
        // copy of it found only before 60 fails.
        var from = 0
        parts.forEach { part ->
            val at = html.indexOf(part, from)
            assertTrue("missing or out of order: $part", at >= 0)
            from = at + part.length
        }
    }

    @Test
    fun unknownStoryShowsTheErrorAlert() {
        // Passing ERROR makes open wait for the error status and skip the wait for HTML, since an
        // unknown id loads no page.
        open("999999", Resource.Status.ERROR)

        // The alert is the latest dialog Robolectric has recorded; the cast fails if a dialog of
        // another type was shown last.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        settle { dialog.isShowing }
        // android.R.id.message is the platform id of the AlertDialog's message text.
        assertEquals(activity.getString(R.string.StoryContentErrorAlert), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun storyRenderedInTheWebViewOpensItsWebPage() {
        // This story is shown as a web page instead of the native layout.
        val story = open("100201")

        // The web page sits as a fragment somewhere in the tree, so the search goes through every
        // nested fragment manager.
        val web = settleFor { fragments(activity.supportFragmentManager).filterIsInstance<WebViewFragment>().firstOrNull() }
        // The URL is read back from the serializable display_settings argument the fragment was
        // created with.
        assertEquals("https://127.0.0.1:8443/story/100201", web.arguments!!.getSerializable("display_settings")
            .let { it as ch.valneza.disco.model.WebViewDisplaySettings }.url)
        // The story's own scroll panel is hidden while the web page stands in for it.
        assertEquals(View.GONE, story.requireView().findViewById<View>(ch.valneza.unitystory.R.id.storyMainPanel)!!.visibility)
    }

    @Test
    fun shareSendsTheStorysTitleAndLink() {
        val story = open("100101")

        // shadowOf(activity) records started intents instead of launching them, so the chooser can
        // be read back below.
        story.requireView().findViewById<View>(R.id.fsdcShareImageView)!!.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the title, a newline, then the story's URL.
        assertEquals("Stimmvolk sagt deutlich Ja zum neuen Hallenbad\nhttps://127.0.0.1:8443/story/100101",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarkIsKeptWhenTheStoryIsOpenedAgain() {
        val story = open("100101")
        val bookmark = story.requireView().findViewById<android.widget.ImageView>(R.id.vstBookmarkImageView)!!
        // The two bookmark states are told apart by the resource id the drawable was created from.
        assertEquals(R.drawable.storyscreen_ic_bookmark, shadowOf(bookmark.drawable).createdFromResId)

        bookmark.performClick()
        // Waiting for the filled icon makes sure the bookmark was taken before the story is left.
        settle { shadowOf(bookmark.drawable).createdFromResId == R.drawable.storyscreen_ic_bookmark_filled }
        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen !is Screens.StoryDetailsScreen }

        // Opening again yields a new fragment, so a filled icon there has to come from stored
        // state, not from the old view.
        val again = open("100101").requireView().findViewById<android.widget.ImageView>(R.id.vstBookmarkImageView)!!
        settle { shadowOf(again.drawable).createdFromResId == R.drawable.storyscreen_ic_bookmark_filled }
        assertEquals(R.drawable.storyscreen_ic_bookmark_filled, shadowOf(again.drawable).createdFromResId)
        // single fails if the bookmark event was sent zero times or more than once, for example
        // again when the story is reopened.
        val sent = events.single { it.eventName == "bookmark" }.bundle
        assertEquals(listOf("Bookmark", "added", "100101"),
            listOf(sent.getString("event_category"), sent.getString("event_action"), sent.getString("event_label")))
    }

    @Test
    fun tagOpensAMainScreenWithTheTagsFeedAndBackShowsTheStoryPageAgain() {
        val story = open("100101")

        // openTag reads the tag's feed from the page's data-feed attribute and waits for the
        // category screen.
        openTag(story, "Hallenbad")
        // The tag's FeedsFragment is matched by a categoryId equal to the tag name, and the wait
        // lasts until its adapter has rows.
        val list = settleFor {
            fragments(activity.supportFragmentManager).filterIsInstance<FeedsFragment>()
                .firstOrNull { it.categoryItem?.categoryId == "Hallenbad" && it.view != null }
                ?.requireView()?.findViewById<RecyclerView>(R.id.feedsRecyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        // Only article teasers are kept from the adapter's list, so any other row models are
        // ignored; the one story tagged Hallenbad must remain.
        assertEquals(listOf("100101"), (list.adapter as FeedsAdapter).currentList.filterIsInstance<UIArticleTeaserModel>().map { it.id })

        activity.onBackPressed()
        // Back must return to the same story fragment with its WebView visible again and still
        // holding the tagged page.
        settle { activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen && webView(story).isShown }
        assertTrue(webView(story).isShown)
        assertTrue(page(story).contains("data-name=\"Hallenbad\""))
    }

    @Test
    fun aClosedTagScreenCountsNoReadsAnyMore() {
        val story = open("100101")
        openTag(story, "Hallenbad")
        // getOrNull(1) waits until a second MainFragment with a view exists, the one the tag
        // opened.
        settleFor { fragments(activity.supportFragmentManager).filterIsInstance<MainFragment>().getOrNull(1)?.view }
        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen }

        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.HomeScreen }
        // The story was left twice, for the tag's screen and for the front page: two reads.
        val counts = activity.getSharedPreferences(DiscoFirebaseEventsTracker.PREFERENCES_NAME, 0)
        // A missing counter reads as the default 0 and so fails the check.
        assertEquals(2, counts.getInt("count_article_read", 0))
    }

    @Test
    fun relatedArticleOpensThatStory() {
        val story = open("100101")
        // Showing the footer overlay builds the native list that the lookup under parentPanel
        // searches.
        bridge(story).showOverlay("storyFooter", 0)

        // The wait lasts until position 1 is laid out, because the teasers are in that row.
        val list = settleFor {
            (story.requireView().findViewById<View>(ch.valneza.unitystory.R.id.parentPanel) as android.view.ViewGroup)
                .let { findList(it) }?.takeIf { it.findViewHolderForAdapterPosition(1) != null }
        }
        // A header row, then a row of the related teasers in the story's order.
        (list.findViewHolderForAdapterPosition(1)!!.itemView as android.view.ViewGroup).getChildAt(0).performClick()

        // The check is on the arguments of the current fragment, because a new
        // StoryDetailsFragment is opened for the related id.
        settle { (activity.topNavigatorController.currentScreen?.fragment as? StoryDetailsFragment)?.arguments?.getString("storyId") == "100201" }
        assertEquals("100201", activity.topNavigatorController.currentScreen!!.fragment!!.arguments!!.getString("storyId"))
    }

    @Test
    fun galleryOpensTheSlideshowAtTheSlideShown() {
        val story = open("100101")
        // The slideshow's number is not known beforehand, so its id is taken from the HTML; group
        // 1 is the id without its quotes.
        val id = Regex("id=\"(slideshow-\\d+)\"").find(page(story))!!.groupValues[1]
        bridge(story).showOverlay(id, 0)
        val gallery = settleFor {
            findView(story.requireView(), ch.valneza.unitystory.ui.slideshow.SlideshowInArticleView::class.java)
        }

        // After moving to index 1, the second slide, the gallery's third child is clicked to open
        // the full slideshow; its counter then reads 2 / 3, which is the one-based slide and the
        // slide count.
        gallery.showSlide(1)
        (gallery.getChildAt(2) as TextView).performClick()

        val slideshow = settleFor { activity.topNavigatorController.currentScreen?.fragment as? SlideShowFragment }
        // The fragment is current before its view exists, so the counter is read only once the
        // view is there.
        settle { slideshow.view != null }
        assertEquals("2 / 3", slideshow.requireView().findViewById<TextView>(R.id.fssCounterTextView)!!.text.toString())
    }

    @Test
    fun commentsOpenInTheInAppBrowser() {
        val story = open("100101")
        // The first data-url attribute in the page is taken as the comments link.
        val url = Regex("data-url=\"([^\"]+)\"").find(page(story))!!.groupValues[1]

        // Called as the page's script would call it when the comments are tapped.
        bridge(story).openComments(url)

        val web = settleFor { activity.topNavigatorController.currentScreen?.fragment as? WebViewFragment }
        assertEquals("https://127.0.0.1:8443/comments/100101",
            (web.arguments!!.getSerializable("display_settings") as ch.valneza.disco.model.WebViewDisplaySettings).url)
        // single also fails if the comment event was sent more than once.
        val sent = events.single { it.eventName == "comment_view" }.bundle
        assertEquals(listOf("Comment", "view", "open"),
            listOf(sent.getString("event_category"), sent.getString("event_action"), sent.getString("event_label")))
    }

    @Test
    fun leavingTheStorySendsHowFarItWasScrolled() {
        val story = open("100101")
        // The panel is the NestedScrollView whose last child holds the page.
        val panel = story.requireView().findViewById<androidx.core.widget.NestedScrollView>(ch.valneza.unitystory.R.id.storyMainPanel)!!
        // The host draws no page, so the page is given three screens' height.
        val content = panel.getChildAt(panel.childCount - 1)
        // With three panel heights of content, scrolling to content/2 minus panel puts the
        // viewport's bottom at half the content. A 1000 px panel gives 3000 px content and a
        // scroll of 500, so the bottom is at 1500, which is 50%.
        content.minimumHeight = 3 * panel.height
        content.requestLayout()
        settle { content.height > panel.height }
        panel.scrollTo(0, content.height / 2 - panel.height)
        // The scroll is handled on the paused main looper, so it is run before the story is left.
        shadowOf(Looper.getMainLooper()).idle()

        activity.onBackPressed()
        // The scroll depth is reported on leaving, so the wait follows the back press.
        settle { events.any { it.eventName == "scroll_depth" } }
        val sent = events.single { it.eventName == "scroll_depth" }.bundle
        assertEquals(listOf("Scroll Depth", "vertical_max_percent", "50", "100101"),
            listOf(sent.getString("event_category"), sent.getString("event_action"), sent.getString("event_label"), sent.getString("article_id")))
    }

    @Test
    fun fileLinkOpensTheViewer() {
        val story = open("100101")

        // A file on the stub server, passed to the bridge as a link would be.
        bridge(story).openUrl("http://127.0.0.1:8099/img/abstimmung-botschaft.pdf", false)
        // peek waits without taking the intent, so nextStartedActivity below still returns it.
        settle { shadowOf(activity).peekNextStartedActivity() != null }

        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://127.0.0.1:8099/img/abstimmung-botschaft.pdf", viewer.dataString)
    }

    @Test
    fun pollVoteOfALoggedInReaderShowsTheResultAndASecondVoteIsRefused() {
        // postLogin returns a URL from the stub server's login; its session_id value is taken up
        // to the next &, and a null return fails at !!.
        val session = Regex("session_id=([^&]+)").find(postLogin("leser@example.ch", "zeitung2026")!!)!!.groupValues[1]
        // The login is handed to PaywallUtils before the story opens, so the page is rendered for
        // a logged-in reader.
        activity.activityComponent.providePaywallUtils().onLogin(session, UserProfile(), false)
        val story = open("100401")
        // A logged-in reader is offered "Abstimmen", not the login hint.
        assertTrue(page(story).contains("Gehören Tiere auf den Wochenmarkt?"))
        // \s+ accepts any whitespace between the type attribute and onclick.
        assertTrue(Regex("<button class=\"poll-button\" type=\"button\"\\s+onclick").containsMatchIn(page(story)))
        assertTrue(page(story).contains("<div class=\"poll-login\" style=\" display: none; \">"))
        val web = webView(story)

        bridge(story).votePoll("poll-100401", "0")
        // Results reach the page as evaluated JavaScript; the shadow keeps only the most recent
        // script.
        settle { shadowOf(web).lastEvaluatedJavascript?.contains("showPollResults") == true }
        val shown = shadowOf(web).lastEvaluatedJavascript
        // The vote's result shows option counts 31 and 10, with 41 as the call's last argument.
        assertTrue(shown, shown.contains("\"0\":{\"count\":31") && shown.contains("\"1\":{\"count\":10") && shown.endsWith(", 41)"))

        // A second vote must not reach the server, so the stored total must still be 41 after the
        // wait.
        bridge(story).votePoll("poll-100401", "1")
        // A vote that went out would reach the server within this time.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // The poll is read straight from the stub server over HTTP, apart from the app.
        val stored = URL("http://127.0.0.1:8099/api/v1/polls/poll-100401").readText()
        assertTrue(stored, stored.contains("\"totalCount\":41"))
    }

    @Test
    fun pollsLoginOpensTheLoginAndALoginShowsThePollAsForALoggedInReader() {
        val story = open("100401")
        // A logged-out reader sees the login hint, and the vote button is hidden.
        assertTrue(page(story).contains("Melden Sie sich an, um an der Umfrage teilzunehmen."))
        assertTrue(page(story).contains("<button class=\"poll-button\" type=\"button\" style=\" display: none; \""))

        bridge(story).openLogin()
        // The wait lasts until the login WebView has loaded some URL, so its client is in place.
        val login = settleFor { activity.findViewById<WebView>(R.id.fplWebView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        assertTrue(activity.topNavigatorController.currentScreen?.fragment is PaywallLoginContainerFragment)
        // The login page's form is sent as its browser does; its redirect is handed to the page's client.
        shadowOf(login).webViewClient.shouldOverrideUrlLoading(login, postLogin("leser@example.ch", "zeitung2026"))
        // === requires the very same story fragment to be current again, not a newly created one.
        settle { activity.topNavigatorController.currentScreen?.fragment === story }
        assertTrue(activity.topNavigatorController.currentScreen?.fragment === story)
        // After the login this must be the last script run in the story's page.
        assertEquals("window.onLoginStatusChanged && window.onLoginStatusChanged(true)", shadowOf(webView(story)).lastEvaluatedJavascript)
    }

    @Test
    fun ratingVoteIsSentStoredAndShown() {
        val story = open("100401")
        // The overlay builds the native rating view over the page's placeholder.
        bridge(story).showOverlay("rating-panel", 0)
        val rating = settleFor { findView(story.requireView(), ContentRatingContainerView::class.java) }
        // The wait lasts until the first row is bound, since its like button is clicked next.
        val list = settleFor { findList(rating)?.takeIf { it.findViewHolderForAdapterPosition(0) != null } }

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ch.valneza.unitystory.R.id.iarLikeButton)!!.performClick()

        // The DAO comes from the application's base component, so it reads what the rating view
        // stored.
        val dao = (RuntimeEnvironment.getApplication() as UnityBaseApplication).provideUnityBaseComponent()
            .provideUnityDatabase().contentRatingDao()
        // The key joins the story id and the rating's name; get is called in runBlocking here.
        settle { runBlocking { dao.get("100401-useful") } != null }
        assertEquals(true, runBlocking { dao.get("100401-useful") }!!.vote)
        // A lambda, so the row is looked up again on each call in case it is rebound.
        val ratio = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(ch.valneza.unitystory.R.id.iarLikeRatioTextView)?.text?.toString() }
        settle { ratio() == "100%" }
        assertEquals("100%", ratio())
    }

    @Test
    fun newsletterSignUpShowsTheServersResultAndRefusesAMalformedAddress() {
        val story = open("100401")
        // The newsletter's id has a number not known beforehand, so it is taken from the HTML.
        val id = Regex("id=\"(newsletter-\\d+)\"").find(page(story))!!.groupValues[1]
        bridge(story).showOverlay(id, 0)
        val root = story.requireView()
        // The form exists only once the overlay is shown, so the wait is for the email field.
        settleFor { root.findViewById<View>(R.id.feedsNewsletterEmailEditText) }
        assertEquals("Region am Morgen", root.findViewById<TextView>(R.id.feedsNewsletterTitleTextView)!!.text.toString())
        val email = root.findViewById<android.widget.EditText>(R.id.feedsNewsletterEmailEditText)!!
        val result = { root.findViewById<TextView>(R.id.feedsNewsletterResultTextView)!!.text.toString() }

        // An address without @ has to be refused with the invalid-email text.
        email.setText("leser")
        root.findViewById<View>(R.id.feedsNewsletterSubscribeButton)!!.performClick()
        // The result text starts empty, so any text means the check has run.
        settle { result().isNotEmpty() }
        assertEquals(activity.getString(R.string.feeds_newsletter_invalid_email), result())

        root.findViewById<android.widget.EditText>(R.id.feedsNewsletterEmailEditText)!!.setText("leser@example.ch")
        root.findViewById<View>(R.id.feedsNewsletterSubscribeButton)!!.performClick()
        // The success text is formatted with the newsletter's title.
        val success = activity.getString(R.string.feeds_newsletter_success, "Region am Morgen")
        settle { result() == success }
        assertEquals(success, result())
    }

    @Test
    fun videoStorysPlayIsSentWithItsVideosUrl() {
        val story = open("100501")
        // The video's placeholder id is video- followed by the video id, which is also passed to
        // showOverlay.
        assertTrue(page(story).contains("id=\"video-v100501\""))
        bridge(story).showOverlay("video-v100501", 0)
        val player = settleFor { findView(story.requireView(), InlineVideoPlayerView::class.java) }

        // Playing must send an event with the video's id and its file URL on the stub server.
        player.playerView.play()
        val play = settleFor { events.firstOrNull { it.eventName == "video_play" } }.bundle
        assertEquals("v100501", play.getString("video_id"))
        assertEquals("http://127.0.0.1:8099/video/v100501.mp4", play.getString("video_url"))
    }

    @Test
    fun tagOpenedOverAPlayingVideoPausesItAndBackLeavesItPaused() {
        val story = open("100401")
        bridge(story).showOverlay("video-v100401", 0)
        val player = settleFor { findView(story.requireView(), InlineVideoPlayerView::class.java) }.playerView
        // The reader starts the video with a tap on the player.
        player.performClick()
        // Progress is reported only as simulated playback time passes, so the clock is advanced a
        // second at a time.
        playOn { events.any { it.eventName == "video_progress" } }
        // Events up to here, including the play and progress ones, are left out of the comparison.
        val sent = events.size
        val videoEvents = { events.drop(sent).map { it.eventName }.filter { it.startsWith("video") } }

        openTag(story, "Kurioses")
        // The tag's feed stays on top while the video's time would run on to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        // Exactly one pause event may follow, with no further progress while the tag screen is on
        // top.
        assertEquals(PlayerState.PAUSED, player.state)
        assertEquals(listOf("video_pause"), videoEvents())

        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen && webView(story).isShown }
        // Five more seconds would bring progress events if playback resumed on the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(PlayerState.PAUSED, player.state)
        assertEquals(listOf("video_pause"), videoEvents())
    }

    // ---- helpers ----

    private fun open(storyId: String, status: Resource.Status = Resource.Status.SUCCESS): StoryDetailsFragment {
        // The second argument is left null here.
        activity.topNavigatorController.openStoryDetails(storyId, null)
        // Each open creates a new fragment, so the match on storyId and an existing view picks the
        // one just shown.
        val story = settleFor {
            (activity.topNavigatorController.currentScreen?.fragment as? StoryDetailsFragment)
                ?.takeIf { it.arguments?.getString("storyId") == storyId && it.view != null }
        }
        // Waits for the view model's status and then asserts it, so a timeout fails with a clear
        // message here.
        settle { story.viewModel.articleData.value?.status == status }
        assertEquals(status, story.viewModel.articleData.value?.status)
        // For SUCCESS the HTML must have been handed over with loadDataWithBaseURL before page()
        // can read it; other statuses skip this wait.
        settle { status != Resource.Status.SUCCESS || webView(story).let { shadowOf(it).lastLoadDataWithBaseURL != null } }
        return story
    }

    /** Taps the page's tag [name] (through its bridge) and waits for the tag's main screen. */
    private fun openTag(story: StoryDetailsFragment, name: String) {
        // The feed is the data-feed attribute that follows the tag's data-name; & comes escaped as
        // &amp; in HTML and is turned back before it goes to the bridge.
        val feed = Regex("data-name=\"$name\" data-feed=\"([^\"]+)\"").find(page(story))!!.groupValues[1]
        bridge(story).openTag(name, feed.replace("&amp;", "&"))
        settle { activity.topNavigatorController.currentScreen is Screens.CategoryScreen }
    }

    private fun webView(story: StoryDetailsFragment): WebView =
        story.requireView().findViewById(ch.valneza.unitystory.R.id.webView)!!

    /**
     * The shadow keeps only the last loadDataWithBaseURL call, so this is the latest HTML; !!
     * throws if none was loaded.
     */
    private fun page(story: StoryDetailsFragment): String = shadowOf(webView(story)).lastLoadDataWithBaseURL!!.data

    /** The page's bridge, as js/story.js reaches it. */
    private fun bridge(story: StoryDetailsFragment): StoryDetailsJSObject =
        shadowOf(webView(story)).getJavascriptInterface("callToAnAndroidFunction") as StoryDetailsJSObject

    private fun findList(group: android.view.ViewGroup): RecyclerView? = findView(group, RecyclerView::class.java)

    /**
     * Depth-first search: the view itself is checked first, then each child in index order, and
     * the first match returns.
     */
    private fun <T : View> findView(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findView(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }

    /**
     * Lists each fragment followed by all its nested children, recursively, so searches reach
     * fragments hosted inside other fragments.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The main looper's clock runs on, a second at a time, until [done]. */
    private fun playOn(done: () -> Boolean) = settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); done() }

    /**
     * The last value is kept across polls, and an AssertionError follows when settle returns while
     * it is still null.
     */
    private fun <T : Any> settleFor(value: () -> T?): T {
        var result: T? = null
        settle { result = value(); result != null }
        return result ?: throw AssertionError("not shown in time")
    }
}
