/*
 * Shows one story inside the inherited story-detail screen, wrapping the parent's content in a
 * hand-built coordinator layout with a share toolbar and a thin read-progress bar. Injection in
 * onCreate fills the lateinit fields; onCreateView builds the view tree, and onViewCreated wires
 * the details navigator, view-model observers, the WebView, the scroll callback and the toolbar.
 * The parent calls openStory for each loaded article, which either renders it natively with
 * related articles or opens it in a web view, and calls articleEventsHandler for links, comments,
 * tags, downloads and slideshows. currentArticle, commentsCount and readProgress are shared across
 * these paths and end up in the Firebase events, with scroll depth logged once in onDestroy.
 */
package ch.valneza.disco.ui.screens.story

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.valneza.disco.di.injectFragment

import ch.valneza.disco.R
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.ToolbarMenuSettings
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.unity.disco.base.misc.utils.WebViewUtils
import ch.valneza.unity.disco.base.ui.base.BackButtonListener
import ch.valneza.unity.domain.usecases.app.UserAgentUtils
import ch.valneza.unity.domain.usecases.bookmark.BookmarkManager
import ch.valneza.unity.sdk.model.data.Image
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.toArticleTeaser
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import ch.valneza.unity.sdk.model.local.StoryCommunityStatus
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.convertDpToPixels
import ch.valneza.unity.ui.base.misc.extensions.openUrl
import ch.valneza.unity.ui.navigation.deeplink.DeepLinkDispatcher
import ch.valneza.unitysdk.data.repository.util.DBLiveDataUtils
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import ch.valneza.unitystory.misc.events.UnityArticleCommunityEventsHandler
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler
import androidx.core.widget.NestedScrollView
import ch.valneza.unitystory.navigation.OpenSlideShowListener
import ch.valneza.unitystory.ui.StoryTrackingHandler
import ch.valneza.unitystory.ui.UnityStoryDetailFragment

import com.google.android.material.appbar.AppBarLayout

import ch.valneza.disco.databinding.StoryDetailsBinding
import ch.valneza.disco.domain.deeplink.handler.DeepLinkHandler
import ch.valneza.disco.domain.analytics.DiscoTDATracker
import ch.valneza.disco.misc.transform.transformArticleTeaserToSingleUIModel
import ch.valneza.disco.misc.ui.dialog.DialogHelper
import ch.valneza.disco.misc.utils.ShareUtils
import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.disco.misc.utils.StoryUrlUtils
import ch.valneza.disco.ui.navigation.base.NavigationStack
import ch.valneza.disco.ui.navigation.base.OpenSlideShowAction
import ch.valneza.disco.ui.navigation.base.Screens.WebViewScreen
import ch.valneza.disco.ui.navigation.controllers.details.DetailsNavigatorCallback
import ch.valneza.disco.ui.navigation.controllers.details.DetailsNavigatorController
import ch.valneza.disco.ui.navigation.controller.top.DiscoWebAppNavigator
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator
import ch.valneza.disco.ui.screens.slideshow.SlideShowFragment
import ch.valneza.disco.ui.screens.story.adapter.RelatedArticlesAdapter
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesHeader
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesItem
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesListItem
import ch.valneza.disco.ui.screens.toolbar.ShareToolbar

import timber.log.Timber

import kotlin.math.roundToInt

import java.util.Locale

class StoryDetailsFragment : UnityStoryDetailFragment(), BackButtonListener {

    /**
     * Built by hand in onCreateView and cleared in onDestroyView; onViewCreated dereferences it
     * with !!, so it relies on onCreateView having run first.
     */
    private var storyDetailsBinding: StoryDetailsBinding? = null

    /**
     * openStory skips an article whose updated timestamp equals the current one unless this is
     * true, and resets it to false once that check passes.
     */
    internal var isReloading = false
    /**
     * The article last given to openStory or to the web-view branch of openWebsiteUrl; it feeds
     * the comment and scroll-depth events and the category passed on related-article clicks.
     */
    private var currentArticle: UnityArticle? = null

    /**
     * These lateinit fields are filled by injectFragment in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dbLiveDataUtils: DBLiveDataUtils
    lateinit var userAgentUtils: UserAgentUtils
    lateinit var detailsViewModel: DetailsViewModel
    lateinit var detailsNavigatorController: DetailsNavigatorController
    lateinit var articleTransitionNavigator: ArticleTransitionNavigator
    lateinit var bookmarkManager: BookmarkManager
    lateinit var tdaTrackingUtils: TdaTrackingUtils
    lateinit var discoTDATracker: DiscoTDATracker
    lateinit var firebaseScreenViewTracker: FirebaseScreenViewTracker
    lateinit var urlUtils: StoryUrlUtils
    lateinit var firebaseEventsTracker: FirebaseEventsTracker
    lateinit var topNavigatorController: TopNavigatorController
    lateinit var discoWebAppNavigator: DiscoWebAppNavigator
    lateinit var deepLinkDispatcher: DeepLinkDispatcher
    lateinit var storyTargetSpecificDependencies: StoryTargetSpecificDependencies
    lateinit var dialogHelper: DialogHelper
    /**
     * Created in onViewCreated, so onResume, onPause and openStory depend on the view having been
     * created first.
     */
    private lateinit var storyTrackingHandler: StoryTrackingHandler
    lateinit var shareUtils: ShareUtils

    private var shareToolbar: ShareToolbar? = null

    /**
     * Inflated in onCreateView and kept hidden until openStory shows it; updateReadProgress sets
     * its max and progress in pixels of scroll.
     */
    private var readProgressBar: ProgressBar? = null
    /**
     * Fraction of the content that has been on screen, recomputed on each scroll and read once in
     * onDestroy for the scroll-depth event.
     */
    private var readProgress: Float = 0.0f
    internal val scrollPositions = mutableMapOf<String, Int>()
    /**
     * Kept so onDestroyView removes globalLayoutListener from the same observer it was added to in
     * onViewCreated.
     */
    private var layoutObserver: ViewTreeObserver? = null

    /**
     * Set in onViewCreated; until then the openUrl calls in openWebsiteUrl do nothing, while other
     * code here calls getActivity() directly.
     */
    private var activity: Activity? = null

    /**
     * Passed to share, bookmark, comment-view and scroll-depth tracking; it stays null until
     * something in the package assigns it.
     */
    internal var commentsCount: Int? = null

    /**
     * Given this fragment at construction; registered in onViewCreated and removed again in
     * onDestroyView.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = StoryDetailsFragmentClickListener(this)
    private var shouldTrackScreenView: Boolean = false
    /**
     * A full-width, wrap-content FrameLayout built on first access; if there is no context then,
     * lazy caches the null for the fragment's lifetime.
     */
    private val bottomBarAnchor: FrameLayout? by lazy {
        context?.let { nonnullContext ->
            FrameLayout(nonnullContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    /**
     * Only created if the fragment is added at first access, otherwise null is cached for good; a
     * tapped item goes to handleStoryClick.
     */
    internal val relatedArticlesAdapter: RelatedArticlesAdapter? by lazy {
        if (isAdded) {
            RelatedArticlesAdapter(context) { discoFeedItem ->
                handleStoryClick(discoFeedItem)
            }
        } else null
    }
    /**
     * Returned from getUnityArticleEventsHandler, so the parent screen routes its user actions
     * through this object.
     */
    private val articleEventsHandler = object : UnityArticleEventsHandler {
        override fun playVideo(link: String?, disableAds: Boolean) {
            // Ignores both arguments and only posts the scroll-position runnable.
            postOnHandler()
        }

        override fun getArticleCommunityData(article: UnityArticle): LiveData<StoryCommunityStatus>? {
            // A missing article id is turned into an empty string instead of skipping the lookup.
            return dbLiveDataUtils.getCommunityLiveData(article.id.orEmpty())
        }

        override fun openCommentsPage(url: String) {
            topNavigatorController.openComments(url)
            trackCommentsViewOpen()
        }

        // Three outcomes: forceExternal true posts the runnable and opens the URL externally;
        // forceWebView explicitly false opens it through openUrl; otherwise, e.g. forceExternal
        // false with forceWebView null, the link first goes to the deep-link dispatcher and only
        // falls back to the in-app web view if it is not handled.
        override fun openWebsiteUrl(forceExternal: Boolean, url: String?, forceWebView: Boolean?, article: UnityArticle?) {
            if (forceExternal) postOnHandler()
            when {
                forceExternal || forceWebView == false -> activity?.openUrl(url, forceExternal, false)
                else -> {
                    // The toolbar and currentArticle are updated before dispatch, so they reflect
                    // this article whether or not a deep link takes over.
                    article?.let { shareToolbar?.showArticle(it, true) }
                    currentArticle = article
                    // DeepLinkHandler is passed in the list given to handleUri; postOnHandler is
                    // supplied as its callback.
                    getActivity()?.let { activity ->
                        if (!deepLinkDispatcher.handleUri(
                                discoWebAppNavigator,
                                activity,
                                url,
                                { postOnHandler() },
                                listOf(DeepLinkHandler::class.java.name)
                            )
                        ) {
                            // Same order as openStory: the view model's article is set before
                            // trackStory, and the article is marked read only when it has an id.
                            with(detailsViewModel) {
                                this.article = article
                                trackStory()
                                article?.id?.let { articleId ->
                                    articleActivityRepository.onArticleRead(articleId)
                                }
                            }
                            detailsNavigatorController.openWebView(
                                WebViewDisplaySettings(url, false, true, true, article)
                            )
                        }
                    }
                }
            }
        }

        // Navigates to a fresh SlideShowFragment, the same action as the listener set in onCreate.
        override fun openSlideShow() {
            topNavigatorController.navigateTo(OpenSlideShowAction(SlideShowFragment()), false)
        }

        // Without an activity the RecyclerView is left untouched; the adapter set may also be null
        // if the lazy value was first read while not added.
        override fun setRelatedArticleAdapter(recyclerView: RecyclerView) {
            getActivity()?.let {
                recyclerView.apply {
                    layoutManager = LinearLayoutManager(it)
                    adapter = relatedArticlesAdapter
                    overScrollMode = View.OVER_SCROLL_NEVER
                }
            }
        }

        override fun isUserLoggedIn(): Boolean {
            return detailsViewModel.userStatusProvider.isUserLoggedIn()
        }

        override fun openLoginScreen() {
            detailsViewModel.topNavigatorController.openLoginFragment()
        }

        override fun openImage(image: Image?) { }
        // The category id comes from the feed URL's "id" query parameter and may be null; pageId
        // strips spaces and lowercases, so "Local News" becomes "localnews".
        override fun openTagScreen(name: String, feed: String) {
            val id = Uri.parse(feed).getQueryParameter("id")
            trackingManager.trackTagNavigation(name, id)

            val categoryItem = DomainCategoryItem(
                title = name,
                endpoint = feed,
                pageId = name.replace(" ", "").lowercase(Locale.getDefault()),
                type = name,
                categoryId = id
            )
            // Opens the main screen with this single synthetic category.
            topNavigatorController.openMainFragment(listOf(categoryItem))
        }

        // On API 24 and above a quick-view intent is used only if some activity resolves it,
        // otherwise a plain ACTION_VIEW intent is started; true is returned even when there is no
        // activity and nothing starts.
        override fun downloadFile(url: String): Boolean {
            getActivity()?.packageManager?.let { packageManager ->
                val openDocumentIntent = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                        Intent(Intent.ACTION_QUICK_VIEW).apply { data = Uri.parse(url) }
                            .takeIf { it.resolveActivity(packageManager) != null }
                    }
                    else -> null
                } ?: Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                startActivity(openDocumentIntent)
            }
            return true
        }
    }

    /** The story's view model; throws before the screen is injected. */
    fun requireDetailsViewModel(): DetailsViewModel = detailsViewModel

    /**
     * Returns the injected object, so it must not be called before onCreate has run the injection.
     */
    override fun getTargetSpecificDependencies(): StoryTargetSpecificDependencies = storyTargetSpecificDependencies

    /**
     * Returns a new handler on each call that only has the interface's default behaviour.
     */
    override fun getUnityArticleCommunityEventsHandler(): UnityArticleCommunityEventsHandler =
        object : UnityArticleCommunityEventsHandler {}

    override fun getUnityArticleEventsHandler(): UnityArticleEventsHandler = articleEventsHandler

    /**
     * Builds a "comment_view" event from currentArticle and commentsCount, either of which may be
     * null.
     */
    private fun trackCommentsViewOpen() {
        val tracker = firebaseEventsTracker
        val eventModel = FirebaseEventModel()
        tracker.eventParamsBuilder.addArticleParams(eventModel, currentArticle, commentsCount)
        eventModel.addBaseParams(
            "comment_view",
            "Comment",
            "view",
            "open",
            tracker.eventParamsBuilder.getContentLabel(currentArticle)
        )
        tracker.eventLogger.logEvent(FBTrackingEvent("comment_view"), eventModel)
    }

    /**
     * The last child of storyMainPanel is taken as the content, so max is the largest possible
     * scrollY: content 3000 px in a 1000 px viewport gives max 2000, and scrollY 500 shows 25%;
     * nothing happens if storyMainPanel is absent.
     */
    private fun updateReadProgress(scrollY: Int) {
        view?.findViewById<NestedScrollView>(R.id.storyMainPanel)?.apply {
            val child = getChildAt(childCount - 1)

            readProgressBar?.max = child.height - height
            readProgressBar?.progress = scrollY

            updateScrollFraction(this, child)
        }
    }

    /**
     * The no-argument Handler uses the calling thread's looper, so the runnable runs after the
     * current message instead of immediately.
     */
    private fun postOnHandler() {
        Handler().post(ScrollPositionRunnable(this))
    }

    /**
     * Counts the visible viewport as read: progress 500 with viewport 1000 and content 3000 gives
     * (500 + 1000) / 3000 = 0.5; a missing bar counts as progress 0.
     */
    private fun updateScrollFraction(scrollView: NestedScrollView?, contentView: View?) {
        scrollView ?: return
        contentView ?: return

        readProgress = ((readProgressBar?.progress
                ?: 0) + scrollView.height) / contentView.height.toFloat()
    }

    /**
     * The transition list is the articles of the last RelatedArticlesItem in the adapter; the
     * teaser id is only passed when the item is a UIArticleTeaserModel, alongside the "storyId"
     * argument.
     */
    private fun handleStoryClick(discoFeedItem: DiscoFeedItem) {
        val transitionItems = relatedArticlesAdapter?.items
            ?.filterIsInstance<RelatedArticlesItem>()
            ?.lastOrNull()?.articles
        val trackingData = tdaTrackingUtils.getTDATrackingData((discoFeedItem as? UIArticleTeaserModel)?.id, transitionItems, arguments?.getString("storyId"))
        articleTransitionNavigator.openArticle(discoFeedItem, currentArticle?.content?.meta?.mainCategoryName, trackingData, true)
    }

    // Throws the same way a generated view binding does when a required view is missing.
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Returns the opposite of the parent's result.
     */
    override fun onBackPressed(isFromBusinessLogic: Boolean) = !super.onBackPressed()

    /**
     * Injection runs before super.onCreate, so the injected fields already exist if the parent
     * reads them during its own creation; the cast throws if the host activity is not a
     * BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        injectFragment(getActivity() as BaseActivity, this)
        super.onCreate(savedInstanceState)

        storySlideNavigator.setOpenSlideShowListener(object : OpenSlideShowListener {
            override fun openSlideShow() {
                topNavigatorController.navigateTo(OpenSlideShowAction(SlideShowFragment()), false)
            }
        })
        // On the staging or demo API this overrides the shouldFetch value that newInstance stored;
        // with no arguments bundle nothing is changed.
        if (unityPreferenceUtils.isUseStagingApi || unityPreferenceUtils.isUseDemoApi)
            arguments?.putBoolean("shouldFetch", true)
    }

    /**
     * Each required view is looked up by id to build the binding; a missing one throws, and the
     * cast throws unless the inflated root is a CoordinatorLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_story_details_container, container, false)

        val fpcRootContainer: LinearLayout = view.findRequiredView(R.id.fpcRootContainer)
        val fsdcAppBar: AppBarLayout = view.findRequiredView(R.id.fsdcAppBar)
        val fsdcBackButton: ImageView = view.findRequiredView(R.id.fsdcBackButton)
        val fsdcCommentsCountTextView: TextView = view.findRequiredView(R.id.fsdcCommentsCountTextView)
        val fsdcCommentsImageView: ImageView = view.findRequiredView(R.id.fsdcCommentsImageView)
        val fsdcShareImageView: ImageView = view.findRequiredView(R.id.fsdcShareImageView)
        val fsdcTextView: TextView = view.findRequiredView(R.id.fsdcTextView)
        val tbvContainerRelativeLayout: ConstraintLayout = view.findRequiredView(R.id.tbvContainerRelativeLayout)
        val vstBookmarkImageView: ImageView = view.findRequiredView(R.id.vstBookmarkImageView)

        storyDetailsBinding = StoryDetailsBinding(
            view as CoordinatorLayout,
            fpcRootContainer,
            fsdcAppBar,
            fsdcBackButton,
            fsdcCommentsCountTextView,
            fsdcCommentsImageView,
            fsdcShareImageView,
            fsdcTextView,
            tbvContainerRelativeLayout,
            vstBookmarkImageView
        )

        // The parent's view is inflated with fpcRootContainer as its container and then appended
        // after the progress bar, so the bar comes before the story content in that LinearLayout.
        val storyContainerView = super.onCreateView(inflater, fpcRootContainer, savedInstanceState)
        readProgressBar = LayoutInflater.from(requireContext())
            .inflate(R.layout.view_read_progress, null, false)
            .apply {
                // A 4 dp tall bar, hidden until openStory makes it visible.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, requireContext().convertDpToPixels(4))
                beGone()
            }
            .let { it as ProgressBar }
        fpcRootContainer.addView(readProgressBar)
        fpcRootContainer.addView(storyContainerView)
        return storyDetailsBinding!!.root
    }

    /**
     * Runs once per fragment instance, not per view; depth is rounded to one decimal before
     * converting to percent, e.g. 0.47 becomes 0.5 and is logged as "50".
     */
    override fun onDestroy() {
        super.onDestroy()
        val tracker = firebaseEventsTracker
        val scrollDepth = Math.round(readProgress * 10.0) / 10.0f
        val eventModel = FirebaseEventModel()
        eventModel.addBaseParams(
            "scroll_depth",
            "Scroll Depth",
            "vertical_max_percent",
            (100 * scrollDepth).roundToInt().toString(),
            tracker.eventParamsBuilder.getContentLabel(currentArticle)
        )
        tracker.eventParamsBuilder.addArticleParams(eventModel, currentArticle, commentsCount)
        tracker.eventLogger.logEvent(FBTrackingEvent("scroll_depth"), eventModel)
    }

    /**
     * The listener is removed only while the observer is still alive, and any failure is just
     * logged; the view-model listeners added in onViewCreated are detached before the binding is
     * dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (layoutObserver?.isAlive == true) {
            try {
                layoutObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            } catch (e: Throwable) {
                Timber.d(e)
            }
        }
        with(detailsViewModel) {
            paywallNavigatorController.callback = null
            contentRefreshRequiredNotifier.removeListener(contentUpdateObserver)
            pianoEntitlementController.removeEntitlementLoadingListener(entitlementLoadingListener)
        }
        storyDetailsBinding = null
    }

    /**
     * Only unhandled errors show the dialog; it cannot be cancelled, and its OK button sends a
     * back press to the activity.
     */
    override fun onError(isErrorHandled: Boolean) {
        if (!isErrorHandled) {
            AlertDialog.Builder(dialogHelper.context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.StoryContentErrorAlert)
                .setCancelable(false)
                .setPositiveButton(R.string.OK) { _, _ -> getActivity()?.onBackPressed() }
                .create()
                .show()
        }
    }

    /**
     * Tracking stops and embedded swipes are skipped while paused; onResume reverses both.
     */
    override fun onPause() {
        super.onPause()
        storyTrackingHandler.stopTracking()
        firebaseEventsTracker.skipEmbeddedSwipes = true
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before tracking restarts.
        firebaseEventsTracker.skipEmbeddedSwipes = false
        storyTrackingHandler.startTracking()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * The order matters: the tracking handler, navigator and view-model hooks must exist before
     * the story is opened, and the binding built in onCreateView is needed for the toolbar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity()
        shouldTrackScreenView = arguments?.getBoolean("shouldTrackScreenView", true) ?: true

        // Stores the view's visibility at creation as a tag under R.id.Visibility.
        view.setTag(R.id.Visibility, view.visibility)

        layoutObserver = view.viewTreeObserver
        layoutObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        storyTrackingHandler = StoryTrackingHandler(
            storyMainPanel,
            storyWebClient,
            trackingManager,
            null,
            unityBrivetroManager
        )

        // containerId is set before initNavigator; each view creation gets a fresh NavigationStack
        // and then runs the controller's initial commands.
        val containerId = R.id.udfMainContainer
        detailsNavigatorController.containerId = containerId
        detailsNavigatorController.initNavigator(
            DetailsNavigatorCallback(
                detailsNavigatorController,
                containerId,
                savedInstanceState,
                detailsNavigatorController.activity,
                detailsNavigatorController.fragmentManager
            )
        )

        detailsNavigatorController.navigationStack = NavigationStack()

        detailsNavigatorController.navigationHolder().router.commandBuffer
            .executeCommands(detailsNavigatorController.initialCommands())

        val lifecycleOwner = viewLifecycleOwner
        // The view model's coroutine scope and state observer follow the view lifecycle, not the
        // fragment's.
        detailsViewModel.run {
            coroutineScope = lifecycleOwner.lifecycleScope
            lifecycleOwner.lifecycle.addObserver(stateObserver)

            // Only on restore does the paywall controller get articleActive and a trackStory
            // callback; onDestroyView clears the callback again.
            savedInstanceState?.let {
                paywallNavigatorController.apply {
                    articleActive = topNavigator.visibleScreen is WebViewScreen
                    callback = { trackStory() }
                }
            }
            pianoEntitlementController.addEntitlementLoadingListener(entitlementLoadingListener)
        }

        // The !! throws if the parent's layout has no view with this id.
        view.findViewById<WebView>(R.id.webView)!!.apply {
            userAgentUtils.setUserAgentString(this)

            isVerticalScrollBarEnabled = false

            WebViewUtils.supportDarkModeInWebView(this@StoryDetailsFragment.context, this, true)
        }

        // The scrollbar is shown only when scrolled away from the top; it starts disabled, as set
        // at the end of this method.
        contentScrollCallback = { _, scrollY ->
            updateReadProgress(scrollY)
            view.findViewById<NestedScrollView>(R.id.storyMainPanel)?.isVerticalScrollBarEnabled = scrollY != 0
        }

        // The toolbar binds the "previousCategoryName" and "storyId" arguments, falling back to
        // empty strings, and a settings value that becomes null if absent or of another type.
        shareToolbar = ShareToolbar(
            this,
            storyDetailsBinding!!,
            bookmarkManager,
            discoTDATracker,
            topNavigatorController,
            urlUtils
        ).apply {
            onShareClicked = { article -> shareUtils.shareArticle(article, commentsCount) }
            onBookmarkChanged = { isBookmarked, article -> firebaseEventsTracker.trackBookmark(isBookmarked, article, commentsCount) }
            onBackClicked = { getActivity()?.onBackPressed() }
            bind(
                this@StoryDetailsFragment.arguments?.getString("previousCategoryName").orEmpty(),
                this@StoryDetailsFragment.arguments?.getString("storyId").orEmpty(),
                this@StoryDetailsFragment.arguments?.getSerializable("unityArticleSettings") as? ToolbarMenuSettings
            )
        }

        // These listeners and observers get this fragment; the three LiveData observers use
        // viewLifecycleOwner, so they stop when the view is destroyed.
        setReportsPositionElementsListener(ReportsPositionListener(this))
        setArticleLengthListener(ArticleLengthListener(this))
        detailsViewModel.updateType.observe(viewLifecycleOwner, QueryObserver(this))
        detailsViewModel.articleStates.observe(viewLifecycleOwner, CommentsObserver(this))
        slideshowManager.fullscreenPositionChangedData.observe(viewLifecycleOwner, FullscreenPositionObserver(this))
        view.findViewById<NestedScrollView>(R.id.storyMainPanel)?.isVerticalScrollBarEnabled = false
    }

    /**
     * The runnable is posted before the parent opens the slideshow.
     */
    override fun openSlideShow() {
        postOnHandler()
        super.openSlideShow()
    }

    /**
     * Does nothing unless added; with isReloading false and the same updated timestamp as
     * currentArticle, the call returns without re-rendering.
     */
    override fun openStory(article: UnityArticle, htmlText: String) {
        if (isAdded) {
            if (!isReloading && article.content?.meta?.updated == currentArticle?.content?.meta?.updated) return
            isReloading = false
            currentArticle = article

            storyTrackingHandler.setArticle(article)
            // true hands rendering to the parent's openStory; false calls beVisibleIf(false) on
            // storyMainPanel instead.
            val callback: (Boolean) -> Unit = {
                if (it) super.openStory(article, htmlText)
                else view?.findViewById<View>(R.id.storyMainPanel)?.beVisibleIf(false)
            }
            with(detailsViewModel) {
                this.article = article
                trackStory()
                article.id?.let { articleId ->
                    articleActivityRepository.onArticleRead(articleId)
                }
                // Web-rendered stories are opened through a URL from the config provider and never
                // rendered natively, so no related articles are set for them.
                if (article.isRenderInWebView) {
                    val storyUrlForWebView = firebaseConfigValuesProvider.getStoryUrlForWebView(article.content?.meta?.url)
                    detailsNavigatorController.openWebView(WebViewDisplaySettings(storyUrlForWebView, true, true))
                    callback(false)
                } else {
                    callback(true)
                    // Related items become UI teasers with articleType null and isFocus false; the
                    // cast of articleStates throws if it is not a MutableLiveData.
                    val relatedArticles = this.article?.content?.meta?.relatedContent?.content?.map { item ->
                        transformArticleTeaserToSingleUIModel(item.toArticleTeaser(), resourceProvider).apply {
                            articleType = null
                            isFocus = false
                        }
                    }
                    // Only a non-empty list publishes a header plus one item holding all the
                    // articles, so a story without related content leaves the previous value in
                    // place.
                    if (!relatedArticles.isNullOrEmpty()) {
                        (articleStates as MutableLiveData<List<RelatedArticlesListItem>>).value =
                            listOf(RelatedArticlesHeader, RelatedArticlesItem(relatedArticles))
                    }
                }
            }

            // Both rendering paths update the toolbar and show the read-progress bar.
            shareToolbar?.setArticle(article)
            readProgressBar?.beVisible()
        }
    }

    companion object {
        /**
         * Packs everything into the arguments bundle under the keys the lifecycle methods read;
         * onCreate may still force "shouldFetch" to true.
         */
        fun newInstance(
            argUrl: String?,
            argStoryId: String?,
            trackingModel: UnityStoryTrackModel?,
            shouldTrackScreenView: Boolean = true,
            previousCategoryName: String = "",
            settings: ToolbarMenuSettings? = null,
            shouldFetch: Boolean = false
        ): StoryDetailsFragment {
            val fragment = StoryDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString("storyId", argStoryId)
                putString("storyUrl", argUrl)
                putSerializable("trackingModel", trackingModel)
                putBoolean("shouldTrackScreenView", shouldTrackScreenView)
                putString("previousCategoryName", previousCategoryName)
                putSerializable("unityArticleSettings", settings)
                putBoolean("shouldFetch", shouldFetch)
            }
            return fragment
        }
    }
}
