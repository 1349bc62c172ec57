package ch.valneza.unitystory.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unitysdk.data.model.polls.Poll
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitystory.data.repository.PollsManager
import ch.valneza.unitystory.domain.EmbeddedSlidesModel
import ch.valneza.unitystory.domain.elements.builders.OEmbedManager
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler
import ch.valneza.unitystory.misc.util.StorySlideshowUtils
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel
import ch.valneza.unitystory.ui.viewmodel.SlideshowViewPagerViewModel
import ch.valneza.unitystory.ui.viewmodel.StoryOverlayViewModel
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel
import org.json.JSONObject
import timber.log.Timber

/**
 * The story page's bridge to the app (window.callToAnAndroidFunction). The page asks for native
 * views (ads, video players, rating, footer, slideshows) at the places of its placeholders; they
 * are laid over the WebView in svParent at the placeholder's offset, and their height is given
 * back to the page so the text flows around them. Calls from the page arrive on a binder thread
 * and are handed to the main thread.
 */
class StoryDetailsJSObject internal constructor(
    private val unityArticleEventsHandler: UnityArticleEventsHandler,
    private val svParent: FrameLayout,
    private val wvVideoWebView: WebView,
    private val overlayViewFactory: OverlayViewFactory,
    private val slideshowViewPagerViewModel: SlideshowViewPagerViewModel,
    private val oEmbedManager: OEmbedManager,
    private val pollsManager: PollsManager,
    private val unityTargetConfig: UnityTargetConfig,
    private val unityFBConfigValuesProvider: UnityFBConfigValuesProvider,
    private val storyTargetSpecificAPI: StoryTargetSpecificAPI
) {

    /** The page's content height in CSS pixels, whenever it changes. */
    interface ArticleLengthListener {
        fun onArticleLengthChanged(length: Int)
    }

    /** The offsets (CSS pixels) of the page's marked elements, by element id. */
    interface ReportsPositionElementsListener {
        fun onReportsPositionElements(positions: Map<String, Int>)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val overlays = LinkedHashMap<String, View>()
    private var overlayViewModel: StoryOverlayViewModel? = null
    private var unityStoryViewModel: UnityStoryViewModel? = null
    private var ratingViewModel: ContentRatingViewModel? = null
    private var articleLengthListener: ArticleLengthListener? = null
    private var reportsPositionElementsListener: ReportsPositionElementsListener? = null
    private var footerView: ViewGroup? = null
    private val slideshowUtils = StorySlideshowUtils()

    private val density: Float
        get() = svParent.resources.displayMetrics.density

    fun setOverlayViewModel(viewModel: StoryOverlayViewModel) {
        overlayViewModel = viewModel
    }

    fun setUnityStoryViewModel(viewModel: UnityStoryViewModel) {
        unityStoryViewModel = viewModel
    }

    fun setRatingViewModel(viewModel: ContentRatingViewModel) {
        ratingViewModel = viewModel
    }

    fun setArticleLengthListener(listener: ArticleLengthListener) {
        articleLengthListener = listener
    }

    fun setReportsPositionElementListener(listener: ReportsPositionElementsListener) {
        reportsPositionElementsListener = listener
    }

    fun setFooterView(view: ViewGroup) {
        footerView = view
    }

    // ---- calls from the page ----

    /**
     * The page has a placeholder for a native view: elementId names the view (see
     * OverlayViewFactory.createView), top is its offset in CSS pixels. A placeholder already
     * filled is only moved.
     */
    @JavascriptInterface
    fun showOverlay(elementId: String, top: Int) {
        mainHandler.post { placeOverlay(elementId, top) }
    }

    /** The page moved its placeholders (e.g. after an image loaded). */
    @JavascriptInterface
    fun moveOverlay(elementId: String, top: Int) {
        mainHandler.post { overlays[elementId]?.let { setTop(it, top) } }
    }

    @JavascriptInterface
    fun onArticleLength(length: Int) {
        mainHandler.post { articleLengthListener?.onArticleLengthChanged(length) }
    }

    /** positionsJson: {"elementId": offset, ...} in CSS pixels. */
    @JavascriptInterface
    fun reportPositions(positionsJson: String) {
        val positions = try {
            val json = JSONObject(positionsJson)
            json.keys().asSequence().associateWith { json.optInt(it) }
        } catch (e: Exception) {
            Timber.w(e, "[story] positions not readable: $positionsJson")
            return
        }
        mainHandler.post { reportsPositionElementsListener?.onReportsPositionElements(positions) }
    }

    @JavascriptInterface
    fun openUrl(url: String, external: Boolean) {
        mainHandler.post {
            // A file goes to a viewer app; any other link, or a file nothing took, is a web page.
            if (!(UnityWebViewClient.isFileUrl(url) && unityArticleEventsHandler.downloadFile(url))) {
                unityArticleEventsHandler.openWebsiteUrl(external, url, false, currentArticle())
            }
        }
    }

    @JavascriptInterface
    fun openLogin() {
        mainHandler.post { storyTargetSpecificAPI.openLoginScreen() }
    }

    @JavascriptInterface
    fun openTag(name: String, feed: String) {
        mainHandler.post { unityArticleEventsHandler.openTagScreen(name, feed) }
    }

    @JavascriptInterface
    fun openComments(url: String) {
        mainHandler.post { unityArticleEventsHandler.openCommentsPage(url) }
    }

    @JavascriptInterface
    fun votePoll(pollId: String, answerId: String) {
        mainHandler.post {
            pollsManager.onVote(pollId, currentArticle()?.id, answerId, pollsListener)
        }
    }

    /** The page has loaded: polls of the story already known are shown. */
    @JavascriptInterface
    fun onPageLoaded() {
        mainHandler.post { pollsManager.onWebPageLoad(currentArticle()?.id, pollsListener) }
    }

    // ---- calls from the screen ----

    fun onUserLoginStatusChanged(isUserLoggedIn: Boolean) {
        evaluate("window.onLoginStatusChanged && window.onLoginStatusChanged($isUserLoggedIn)")
    }

    fun onScroll(y: Int) {
        overlayViewFactory.onScroll(y + svParent.height)
    }

    fun addNewSlideshowItems(model: EmbeddedSlidesModel) {
        val images = model.slides?.let { slides ->
            slideshowUtils.getSlideshowImages(
                ch.valneza.unitystory.domain.model.DomainArticleElement(
                    type = "slideshow",
                    slideshow = ch.valneza.unity.sdk.model.data.UnityArticle.StoryStandaloneSlideshow(slides = slides)
                )
            )
        }?.filterNotNull().orEmpty()
        images.forEach { it.parentSlideshowElementId = model.id }
        slideshowViewPagerViewModel.addSlides(model.id, images)
    }

    fun clearOverlays() {
        overlays.values.forEach { svParent.removeView(it) }
        overlays.clear()
        overlayViewFactory.onDestroy()
        slideshowViewPagerViewModel.clear()
    }

    fun onBackPressed(): Boolean = overlayViewFactory.onBackPressed()

    fun onDestroy() {
        pollsManager.onDestroy(currentArticle()?.id)
        clearOverlays()
        mainHandler.removeCallbacksAndMessages(null)
    }

    private val pollsListener = object : PollsManager.PollsManagerListener {
        override fun showPollsDetails(poll: Poll) {
            val answers = poll.answers ?: "{}"
            evaluate("window.showPollResults && window.showPollResults(${JSONObject.quote(poll.pollId ?: "")}, $answers, ${poll.totalCount ?: 0})")
        }
    }

    private fun currentArticle() = unityStoryViewModel?.articleData?.value?.data?.unityArticle

    private fun placeOverlay(elementId: String, top: Int) {
        overlays[elementId]?.let {
            setTop(it, top)
            return
        }
        val storyViewModel = unityStoryViewModel ?: return
        val ratingModel = ratingViewModel ?: return
        val view = overlayViewFactory.createView(elementId, storyViewModel, ratingModel, footerView) ?: return
        overlays[elementId] = view
        svParent.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        setTop(view, top)
        view.addOnLayoutChangeListener { v, _, t, _, b, _, oldTop, _, oldBottom ->
            if (b - t != oldBottom - oldTop) reportHeight(elementId, v.height)
        }
    }

    private fun setTop(view: View, top: Int) {
        // Ad views start loading once the scroll reaches this offset (dp, as a string).
        view.setTag(ch.valneza.unity.ui.R.id.positionOnWebView, top.toString())
        (view.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.topMargin = (top * density).toInt()
            view.layoutParams = it
        }
    }

    /** The page reserves the view's height (in CSS pixels) at its placeholder. */
    private fun reportHeight(elementId: String, heightPx: Int) {
        val cssHeight = (heightPx / density).toInt()
        evaluate("window.setOverlayHeight && window.setOverlayHeight(${JSONObject.quote(elementId)}, $cssHeight)")
    }

    private fun evaluate(script: String) {
        mainHandler.post { wvVideoWebView.evaluateJavascript(script, null) }
    }
}
