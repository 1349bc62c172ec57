/*
 * An abstract fragment that renders a story inside a WebView and drives it from fragment
 * arguments. onCreate pulls dependencies from UnityStoryInjector, onViewCreated uses them to build
 * a JavaScript bridge object and web client and to wire them into the WebView, and
 * onActivityCreated observes UnityStoryViewModel and starts the first load. A successful result is
 * handed to the WebView, and an error falls back to handleError and the onError hook. Subclasses
 * supply the event handlers and may override the error, slideshow and back-tracking hooks.
 * onDestroyView tears down the bridge, WebView and login listener before dropping the binding.
 */
package ch.valneza.unitystory.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.domain.usecases.video.VideoPortalUseCase
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.domain.AdStatusController
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface
import ch.valneza.unity.ui.misc.extensions.initSettingsForStory
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitysdk.data.repository.util.Resource.Status
import ch.valneza.unitystory.R
import ch.valneza.unitystory.data.repository.PollsManager
import ch.valneza.unitystory.databinding.UnitystoryDetailsFragmentBinding
import ch.valneza.unitystory.di.UnityStoryComponent
import ch.valneza.unitystory.di.UnityStoryInjector
import ch.valneza.unitystory.domain.SlideshowManager
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import ch.valneza.unitystory.domain.UnityStoryResult
import ch.valneza.unitystory.domain.elements.builders.OEmbedManager
import ch.valneza.unitystory.domain.targetcomponents.StoryLoginStatusListener
import ch.valneza.unitystory.misc.events.UnityArticleCommunityEventsHandler
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler
import ch.valneza.unitystory.misc.extensions.destroyData
import ch.valneza.unitystory.misc.widget.SwipeBackLayout
import ch.valneza.unitystory.navigation.StorySlideNavigator
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel
import ch.valneza.unitystory.ui.viewmodel.SlideshowViewPagerViewModel
import ch.valneza.unitystory.ui.viewmodel.StoryOverlayViewModel
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel
import javax.inject.Inject

abstract class UnityStoryDetailFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, where it is set back to
     * null, so binding returns null outside that window and callers use safe calls.
     */
    private var _binding: UnitystoryDetailsFragmentBinding? = null
    val binding get() = _binding
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; its
     * factory vmFactory is only assigned in onCreate, so it must not be read earlier.
     */
    val overlayViewModel: StoryOverlayViewModel by activityViewModels { vmFactory }

    val storyMainPanel get() = binding?.storyMainPanel

    val storyWebClient get() = webClient
    /**
     * Shared instance from SlideshowManager.getInstance(); onDestroy clears its slideshow info.
     */
    val slideshowManager = SlideshowManager.getInstance()

    /**
     * Built in onViewCreated only when a binding exists; setArticleLengthListener, setFooterView,
     * onBackPressed and onDestroyView access it directly and throw if it was never initialised.
     */
    private lateinit var jsObject: StoryDetailsJSObject

    private lateinit var webClient: UnityWebViewClient

    /**
     * Assigned in onCreate; viewModel and contentRatingViewModel are fragment-scoped and created
     * lazily, so their first access has to come after onCreate.
     */
    private lateinit var vmFactory: ViewModelProvider.Factory
    val viewModel: UnityStoryViewModel by viewModels { vmFactory }
    val contentRatingViewModel: ContentRatingViewModel by viewModels { vmFactory }

    lateinit var slideshowViewPagerViewModel: SlideshowViewPagerViewModel

    lateinit var storySlideNavigator: StorySlideNavigator
    /**
     * Set in openStory and sent with every web tracking event; null until the first successful
     * load.
     */
    private var currentArticle: UnityArticle? = null

    lateinit var unityStoryComponent: UnityStoryComponent

    /**
     * Receives the x and y of each scroll of storyMainPanel, before the JavaScript object is told
     * about y.
     */
    var contentScrollCallback : ((Int, Int) -> Unit)? = null

    @Inject
    lateinit var unityPreferenceUtils: UnityPreferenceUtils

    @Inject
    lateinit var adStatusController: AdStatusController

    @Inject
    lateinit var unityTargetConfig: UnityTargetConfig

    @Inject
    lateinit var trackingManager: UnityTrackingManager

    @Inject
    lateinit var videoPortalUseCase: VideoPortalUseCase

    @Inject
    lateinit var unityBrivetroManager: UnityBrivetroManager

    @Inject
    lateinit var unityFBConfigValuesProvider: UnityFBConfigValuesProvider

    /**
     * Same type as unityFBConfigValuesProvider; handleError reads the web view story URL through
     * this field.
     */
    @Inject
    lateinit var remoteConfigValues: UnityFBConfigValuesProvider

    /**
     * Set from the loaded article in openStory, written to the saved state and restored in
     * onViewCreated when a saved value is present.
     */
    var fullCategoryMainUrl: String? = null
    lateinit var oEmbedManager: OEmbedManager
    lateinit var pollsManager: PollsManager

    /**
     * Called again in onViewCreated and onDestroyView, so login listener registration and removal
     * go to whatever getStoryTargetSpecificAPI returns at each call.
     */
    open fun getTargetSpecificDependencies() = StoryTargetSpecificDependencies.default

    /**
     * The isInitialized check drops login changes that arrive before onViewCreated has built the
     * JavaScript object.
     */
    private val storyLoginStatusListener = object : StoryLoginStatusListener {
        override fun onLoginStatusChanged(isUserLoggedIn: Boolean) {
            if (::jsObject.isInitialized) {
                jsObject.onUserLoginStatusChanged(isUserLoggedIn)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = UnitystoryDetailsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }


    abstract fun getUnityArticleEventsHandler(): UnityArticleEventsHandler

    abstract fun getUnityArticleCommunityEventsHandler(): UnityArticleCommunityEventsHandler

    /**
     * Passed to OverlayViewFactory as addDestinationListener; null by default.
     */
    open fun getDestinationListener(): ((() -> Unit) -> Unit)? = null

    fun setArticleLengthListener(listener: StoryDetailsJSObject.ArticleLengthListener) {
        jsObject.setArticleLengthListener(listener)
    }

    fun setReportsPositionElementsListener(listener: StoryDetailsJSObject.ReportsPositionElementsListener) {
        jsObject.setReportsPositionElementListener(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only overwrites fullCategoryMainUrl when the saved bundle actually holds the key.
        savedInstanceState?.let {
            it.getString(BUNDLE_KEY_WEMF_PATH)?.let { path -> fullCategoryMainUrl = path }
        }
        // All wiring below runs only when onCreateView produced a binding; the JavaScript object
        // gets the parent panel, the WebView, an overlay factory built from the injected
        // dependencies and the subclass handlers, and the managers fetched in onCreate.
        binding?.also { binding ->
            jsObject =
                StoryDetailsJSObject(
                    unityArticleEventsHandler = getUnityArticleEventsHandler(),
                    svParent = binding.parentPanel,
                    wvVideoWebView = binding.webView,
                    overlayViewFactory = OverlayViewFactory(
                        viewLifecycleOwner = viewLifecycleOwner,
                        context = binding.parentPanel.context,
                        eventHandler = getUnityArticleEventsHandler(),
                        unityArticleCommunityEventsHandler = getUnityArticleCommunityEventsHandler(),
                        unityTargetConfig = unityTargetConfig,
                        trackingManager = trackingManager,
                        unityBrivetroManager = unityBrivetroManager,
                        videoPortalUseCase = videoPortalUseCase,
                        unityPreferenceUtils = unityPreferenceUtils,
                        adStatusController = adStatusController,
                        unityStoryComponent = unityStoryComponent,
                        addDestinationListener = getDestinationListener(),
                        storyTargetSpecificActions = getTargetSpecificDependencies().getStoryTargetSpecificAPI()
                    ),
                    slideshowViewPagerViewModel = slideshowViewPagerViewModel,
                    oEmbedManager = oEmbedManager,
                    pollsManager = pollsManager,
                    unityTargetConfig = unityTargetConfig,
                    unityFBConfigValuesProvider = unityFBConfigValuesProvider,
                    storyTargetSpecificAPI = getTargetSpecificDependencies().getStoryTargetSpecificAPI()
                )
            // The getter storyWebClient exposes this client and throws if read before this line
            // has run.
            webClient = UnityWebViewClient(getUnityArticleEventsHandler(), requireContext())
            with(binding) {
                webView.initSettingsForStory()
                // Page scripts reach the bridge object through the global name
                // CALL_ANDROID_JS_NAME and the AppWebInterface through APP_INTERFACE_JS_NAME.
                webView.addJavascriptInterface(jsObject, CALL_ANDROID_JS_NAME)

                webView.addJavascriptInterface(
                    AppWebInterface(view.context),
                    APP_INTERFACE_JS_NAME
                )
                // Events reported by the page are tracked together with the article currently
                // shown.
                webView.setWebViewEventsListener(object :
                    FirebaseEventsTrackerJSInterface.WebViewTrackListener {
                    override fun trackWebEvent(params: Map<String, String>) {
                        trackingManager.trackWebEvent(params, currentArticle)
                    }
                })

                webView.setWebViewClient(webClient)
                // A transparent WebView lets the container background set through
                // setBackgroundColor show through.
                webView.setBackgroundColor(Color.TRANSPARENT)
                // Each layout change of the WebView, such as its content height changing, restores
                // the panel's last scroll position.
                webView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    storyMainPanel.restoreLastScrollPosition()
                }
                storyMainPanel.scrollListener = object : SwipeBackLayout.OnScrollListener {
                    override fun onScroll(x: Int, y: Int) {
                        contentScrollCallback?.invoke(x, y)
                        jsObject.onScroll(y)
                    }
                }
                storyMainPanel.unityTargetConfig = unityTargetConfig
                storyMainPanel.isVerticalScrollBarEnabled = false

                // Registered here and removed again in onDestroyView.
                getTargetSpecificDependencies().getStoryTargetSpecificAPI()
                    .setLoginStatusListener(storyLoginStatusListener)
            }
        }
    }

    fun setFooterView(view: ViewGroup) {
        jsObject.setFooterView(view)
    }

    /**
     * Does nothing when the STORY_ID argument is missing. Passing true for isWithoutTrackingModel
     * sends a null tracking model. The fetch flag is true when either the SHOULD_FETCH argument or
     * isShouldFetch is true; with the argument absent and isShouldFetch false it is false.
     */
    fun loadStory(isWithoutTrackingModel: Boolean = false, isShouldFetch: Boolean = false) {
        val storyId = arguments?.getString(STORY_ID)
        val categoryId = arguments?.getString(CATEGORY_ID)
        val url = arguments?.getString(STORY_URL)
        val trackingModel = if (isWithoutTrackingModel) null else
            arguments?.getSerializable(TRACKING_MODEL) as? UnityStoryTrackModel
        // Comma-separated argument: "a,b" becomes ["a", "b"]; when the argument is absent the list
        // is null.
        val notValidTypes = arguments?.getString(NOT_VALID_TYPES)?.split(",")
        if (storyId != null){
            viewModel.loadStory(storyId, url, trackingModel, categoryId, notValidTypes,
                arguments?.getBoolean(SHOULD_FETCH) == true || isShouldFetch
            )
        }

    }

    /**
     * Runs after onViewCreated, so jsObject already exists here whenever a binding was present.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val storyId = arguments?.getString(STORY_ID)

        viewModel.articleData.observe(viewLifecycleOwner) {
            // The progress bar is shown only in LOADING and hidden for every other status.
            binding?.insProgressBar?.visibility =
                if (it.status == Status.LOADING) View.VISIBLE else View.GONE

            when (it.status) {
                Status.SUCCESS -> {
                    // A success without data closes the screen through the activity's back press.
                    it.data?.let { articleResult ->
                        openStory(articleResult.unityArticle, articleResult.storyHtml.orEmpty())
                    } ?: kotlin.run { activity?.onBackPressed() }
                }
                Status.ERROR -> {
                    beforeError()
                    // handleError runs only when the error result still carries an article;
                    // otherwise isErrorHandled is null and onError receives false.
                    val isErrorHandled = it.data?.unityArticle?.let { it1 -> handleError(it1) }
                    onError(isErrorHandled ?: false)
                }
                else -> {
                }
            }
        }

        // Further slideshow pages loaded by the view model are appended in the page.
        viewModel.slideshowNextPageLoaded.observe(viewLifecycleOwner){
            jsObject?.addNewSlideshowItems(it)
        }

        overlayViewModel.connectivityLiveData.observe(viewLifecycleOwner) { status ->
            val currentArticleData = (viewModel.articleData.value as? Resource<UnityStoryResult>)?.data

            // Returns early while no article result exists yet.
            val isOfflineLoadedStory = currentArticleData?.let { !it.onlineMode } ?: return@observe

            // Reloads only a story that was loaded offline, once connectivity reports true, and
            // passes true so the reload goes without a tracking model.
            if(isOfflineLoadedStory && status && storyId != null){
                loadStory(true)
            }
        }

        // Hands the view models to the bridge so page calls can reach them.
        jsObject?.setOverlayViewModel(overlayViewModel)
        jsObject?.setUnityStoryViewModel(viewModel)
        jsObject?.setRatingViewModel(contentRatingViewModel)
        // The rating view model always gets the tracking model from the arguments, whichever flag
        // loadStory is called with.
        contentRatingViewModel.storyTrackModel = arguments?.getSerializable(TRACKING_MODEL) as? UnityStoryTrackModel
        if (storyId != null) {
            // pushTriggered is only updated when a story id exists; a missing argument gives
            // false.
            viewModel.pushTriggered = arguments?.getBoolean(PUSH_TRIGGERED, false) ?: false
        }
        loadStory()
    }

    open fun beforeError() {

    }

    open fun onError(isErrorHandled: Boolean) {

    }

    /**
     * Branches are checked in order and the first match wins: "ticker" or web-rendered articles
     * open the teaser URL through remote config; otherwise a content link opens, externally only
     * when openInNewWindow is true; then a slideshow; then a video plays the STORY_URL argument. A
     * ticker that also has a link takes the first branch. Returns false when nothing matches.
     */
    open fun handleError(unityArticle: UnityArticle): Boolean {
        val storyUrl = arguments?.getString(STORY_URL)
        val link = unityArticle.content?.link
        return when {
            unityArticle.type == "ticker" || unityArticle.isRenderInWebView -> {

                getUnityArticleEventsHandler().openWebsiteUrl(
                    external = false,
                    url = remoteConfigValues.getStoryUrlForWebView(unityArticle.content?.meta?.teaser?.default?.url),
                    feedWebView = true,
                    article = unityArticle
                )
                true
            }

            link != null -> {
                getUnityArticleEventsHandler().openWebsiteUrl(
                    external = link.openInNewWindow == true,
                    url = link.url,
                    feedWebView = true,
                    article = unityArticle
                )
                true
            }
            unityArticle.content?.slideshow != null -> {
                openSlideShow()
                true
            }

            unityArticle.content?.video != null -> {
                getUnityArticleEventsHandler().playVideo(storyUrl)
                true
            }
            else -> {
                false
            }
        }

    }

    open fun openSlideShow() {
        storySlideNavigator.openSlideShow()
    }

    /**
     * Overlays from the previous article are cleared before the new HTML loads, and the WebView is
     * tagged with the article id under R.id.storyId before the story is opened in it.
     */
    open fun openStory(article: UnityArticle, htmlText: String) {
        currentArticle = article
        fullCategoryMainUrl = article.content?.meta?.mainCategoryFullUrlPath
        jsObject.clearOverlays()
        overlayViewModel.setCommunityStatus(getUnityArticleEventsHandler().getArticleCommunityData(article))
        binding?.webView?.setTag(R.id.storyId, article.id)
        binding?.webView?.openStory(article, htmlText)
        overlayViewModel.setStoryDetail(
            article.id,
            article.content?.article?.title,
            article.subTitle
        )
    }

    open fun trackCategoryOnBack() {

    }

    /**
     * Runs before onCreateView and onViewCreated, so every lateinit dependency read there is
     * already assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val injector = UnityStoryInjector
        unityStoryComponent = injector.inject(this@UnityStoryDetailFragment)
        vmFactory = injector.appComponent().getViewModelFactory()
        slideshowViewPagerViewModel = injector.appComponent().getSlideshowViewPagerViewModel()
        oEmbedManager = injector.appComponent().getOEmbedManager()
        pollsManager = injector.appComponent().getPollsManager()
        storySlideNavigator = injector.appComponent().getStoryPostCommentNavigator()
    }

    /**
     * Pauses or resumes the WebView when the fragment is hidden or shown, but only while it is
     * added.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (isAdded) {
            if (hidden) {
                binding?.webView?.onPause()
            } else {
                binding?.webView?.onResume()
            }
        }
        super.onHiddenChanged(hidden)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_KEY_WEMF_PATH, fullCategoryMainUrl)
    }

    /**
     * Clears the shared slideshow info when the fragment itself is destroyed, not merely its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        slideshowManager.clearSlideshowInfo()
    }

    /**
     * The tracking hook runs first; the result comes from the bridge object, which decides whether
     * the back press was consumed.
     */
    fun onBackPressed(): Boolean {
        trackCategoryOnBack()
        return jsObject.onBackPressed()

    }

    /**
     * The binding is nulled last because the WebView and panel teardown steps before it still read
     * it; the login listener is removed so no change reaches the destroyed bridge.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        jsObject.onDestroy()
        viewModel.articleData.removeObservers(viewLifecycleOwner)
        binding?.webView?.destroyData()
        binding?.storyMainPanel?.onDestroy()
        getTargetSpecificDependencies().getStoryTargetSpecificAPI().removeLoginStatusListener(storyLoginStatusListener)
        _binding = null
    }

    /**
     * Takes a resource id and applies it with setBackgroundResource, not a color value.
     */
    fun setBackgroundColor(colorRes: Int) {
        binding?.udfMainContainer?.setBackgroundResource(colorRes)
    }

    /**
     * Argument keys and JavaScript interface names; BUNDLE_KEY_WEMF_PATH is only used for the
     * saved instance state.
     */
    companion object {

        const val STORY_URL = "storyUrl"
        const val STORY_ID = "storyId"
        const val IS_DIALOG = "isDialog"
        const val NOT_VALID_TYPES = "notValidTypes"
        const val SHOULD_FETCH = "shouldFetch"
        const val PUSH_TRIGGERED = "pushTriggered"
        const val CATEGORY_ID = "categoryId"
        const val CALL_ANDROID_JS_NAME = "callToAnAndroidFunction"
        const val APP_INTERFACE_JS_NAME = "appInterface"
        const val SUBCATEGORY = "subCategory"
        const val TRACKING_MODEL = "trackingModel"
        private const val BUNDLE_KEY_WEMF_PATH = "UnityStoryDetailFragment_Wemf_Path"
    }
}
