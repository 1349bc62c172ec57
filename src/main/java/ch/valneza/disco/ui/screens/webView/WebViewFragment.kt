/*
 * Hosts a WebView screen whose behaviour is driven by a serialized WebViewDisplaySettings passed
 * in the fragment arguments. newInstance stores the settings, and onViewCreated reads them back
 * before it configures the web view, the toolbar visibility, an optional read-progress bar in an
 * app bar found up the view tree, and the navigation buttons, then starts the first load. The
 * shared webViewClient reports load errors to the view model, refreshes the back/forward buttons
 * on history changes and decides whether clicked links stay in place or open externally.
 * loadUrlWithHeaders is the single load path, reused by onResume.
 */
package ch.valneza.disco.ui.screens.webView

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import ch.valneza.disco.R
import ch.valneza.disco.databinding.FragmentWebviewBinding
import ch.valneza.disco.misc.exceptions.NoInternetConnectionException
import ch.valneza.disco.misc.utils.ShareUtils
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.ui.screens.base.BaseBindingFragment
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils
import ch.valneza.unity.disco.base.misc.utils.WebViewUtils
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.app.UserAgentUtils
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.convertDpToPixels
import ch.valneza.unity.ui.base.misc.extensions.openUrl
import ch.valneza.unity.ui.feature.webview.TmnWebViewClient
import ch.valneza.unitystory.misc.extensions.destroyData
import com.google.android.material.appbar.AppBarLayout
import java.util.LinkedHashMap
import javax.inject.Inject
import timber.log.Timber
import unnamed.setColor

class WebViewFragment : BaseBindingFragment<FragmentWebviewBinding>() {

    companion object {
        fun newInstance(settings: WebViewDisplaySettings): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onViewCreated, where the value is cast
                    // straight back to WebViewDisplaySettings.
                    putSerializable("display_settings", settings)
                }
            }
        }
    }

    @Inject
    lateinit var viewModel: WebViewViewModel
    @Inject
    lateinit var userAgentUtils: UserAgentUtils
    @Inject
    lateinit var webViewHelper: ShareUtils
    @Inject
    lateinit var cookiesUtils: CookiesUtils
    @Inject
    lateinit var sharingDelegate: SharingDelegate
    @Inject
    lateinit var trackingManager: UnityTrackingManager
    @JvmField
    @Inject
    var pianoWebViewUtils: PianoWebViewUtils? = null

    /**
     * Set only when this fragment inserted the bar into the app bar, so onDestroyView removes only
     * a bar it added.
     */
    private var readProgressBar: ProgressBar? = null
    /**
     * Placeholder with an empty URL until onViewCreated replaces it from the arguments.
     */
    private var displaySettings = WebViewDisplaySettings("")

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentWebviewBinding =
        FragmentWebviewBinding::inflate

    /**
     * Evaluated on the first getAppBar call and then cached, null included, so it must first run
     * once the fragment view exists.
     */
    private val appBar = lazy {
        findAppBarInViewTree(view as? ViewGroup)
    }

    // Looks for an AppBarLayout among the children of the given view, then walks up its parents.
    private fun findAppBarInViewTree(view: ViewGroup?): AppBarLayout? {
        try {
            if (view == null) return null
            // Only direct children are checked at each level; if none match, the parent is
            // searched, until a parent is not a ViewGroup and null comes back.
            return view.children.filterIsInstance<AppBarLayout>().firstOrNull()
                ?: findAppBarInViewTree(view.parent as? ViewGroup)
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getAppBar() = appBar.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // The app bar may belong to an ancestor outside this fragment's view, so the inserted bar
        // is detached here, before the view goes away.
        if (displaySettings.shouldTrackReadProgress) {
            getAppBar()?.removeView(readProgressBar)
        }
        binding?.wfWebView?.destroyData()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (view == null) return
        // Only a web view left on about:blank gets the configured URL and headers again; any other
        // page is kept as it is.
        if (binding?.wfWebView?.url?.startsWith("about:blank") == true) {
            loadUrlWithHeaders()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // Read first because every later step in this method depends on the settings.
            displaySettings = getSerializable("display_settings") as WebViewDisplaySettings

            val delegate = sharingDelegate
            val article = displaySettings.article
            val webView = binding?.wfWebView
            if (article != null) {
                delegate.article = article
                // Registered before loadUrlWithHeaders runs at the end of this method, so the
                // first page already sees the ShareListener object; without an article none is
                // exposed.
                webView?.addJavascriptInterface(delegate.sharingListener, "ShareListener")
            }
        }

        if (!displaySettings.toolbarTitle.isNullOrEmpty()) {
            binding?.wfHeaderTextView?.text = displaySettings.toolbarTitle
        }

        binding?.let { binding ->
            userAgentUtils.setUserAgentString(binding.wfWebView)

            cookiesUtils.allowThridPartyCookiesOnWebview(binding.wfWebView)

            WebViewUtils.supportDarkModeInWebView(context, binding.wfWebView, displaySettings.isThemeBasedDarkMode)

            binding.wfWebView.webViewClient = webViewClient
            binding.wfWebView.setWebViewEventsListener(WebViewEventsHandler(this@WebViewFragment))

            binding.wfBottomNavigationView.post(PostedRunnable(this@WebViewFragment))

            binding.wfWebView.settings.minimumFontSize = 1
            binding.wfWebView.supportZoom()
            context?.let {
                binding.wfWebView.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))

                this@WebViewFragment.binding?.wfWebView?.setOnLoadListener(WebViewLoadListener(this@WebViewFragment))
            }
        }

        // For example, an internal browser that is not full screen shows the app bar and bottom
        // navigation, while full screen shows the app bar and hides only the header container.
        if (displaySettings.isInternalBrowser && !displaySettings.isFullScreen) {
            binding?.fwAppBarView?.beVisible()
            binding?.wfBottomNavigationView?.beVisible()
        }

        if (displaySettings.isFullScreen) {
            binding?.fwAppBarView?.beVisible()
            binding?.fwHeaderContainer?.beGone()
        }

        if (displaySettings.shouldTrackReadProgress) {
            context?.let {
                // Skips insertion when the app bar already holds a view with the read-progress id,
                // so the bar is not added twice to a shared app bar.
                if (getAppBar()?.children?.any { child -> child.id == R.id.vrpProgressBar } != true){
                    // Inflated without a parent, so explicit layout params are needed: full width
                    // and 4 dp high, converted to pixels.
                    val progressBar = LayoutInflater.from(it).inflate(R.layout.view_read_progress, null, false).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            it.convertDpToPixels(4)
                        )
                    } as ProgressBar
                    readProgressBar = progressBar
                    getAppBar()?.addView(progressBar)
                    binding?.wfWebView?.setOnScrollListener(ScrollListener(this@WebViewFragment, progressBar))
                }
            }
        }

        binding?.apply {
            wfCloseButtonView.setOnClickListener(CloseClickListener(this@WebViewFragment))
            // Inside binding.apply, this is the binding, so the back and forward listeners get the
            // binding while close and share get the fragment.
            wfBrowserBackView.setOnClickListener(BackClickListener(this))
            wfBrowserShareView.setOnClickListener(ShareClickListener(this@WebViewFragment))
            wfBrowserForwardView.setOnClickListener(ForwardClickListener(this))
        }

        // Run before any load, so both buttons start in the state the empty history gives.
        updateNavigationButtons()

        loadUrlWithHeaders()

        viewModel.errorLiveData.observe(viewLifecycleOwner, ErrorObserver(this))
    }

    private val webViewClient = object: TmnWebViewClient() {
        // The error code is only logged; the outcome depends on connectivity alone, so an error
        // while online clears the error value to null.
        private fun handleLoadError(errorCode: Int?) {
            Timber.d("error code $errorCode")
            val isResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            val connectivityManager = viewModel.contextProvider.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo?.isConnected != true) {
                viewModel.errorLiveData.value = NoInternetConnectionException()
                // The LiveData always gets the exception, but the event handler is told only when
                // the fragment is at least resumed.
                if (isResumed) {
                    viewModel.eventHandler.onNoInternetConnection()
                }
            } else {
                viewModel.errorLiveData.value = null
            }
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            // History updates can arrive after the fragment is detached, when the binding-based
            // button update must not run.
            if (!isAdded) return
            updateNavigationButtons()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            handleLoadError(errorCode)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val wasUrlHandled = super.shouldOverrideUrlLoading(view, url)
            if (wasUrlHandled) {
                if (url?.startsWith("intent://") == true) {
                    viewModel.eventHandler.onIntentUrlOpened(true)
                }
                return true
            }
            // Outside the internal browser, links clicked after the page has loaded open externally.
            if (isAdded && !displaySettings.isInternalBrowser && binding?.wfProgressBar?.isVisible == false) {
                openUrl(url, false)
                return true
            }
            // Here this is false, so the WebView loads the URL itself, as happens inside the
            // internal browser or while the progress bar is still shown.
            return wasUrlHandled
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // On API 23 and above this variant gets the error object; it does not call super,
            // unlike the older overload.
            handleLoadError(error?.errorCode)
        }
    }

    private fun loadUrlWithHeaders() {
        binding?.apply {
            // Resets and shows the progress bar for each load; its visibility is also what
            // shouldOverrideUrlLoading checks to tell whether a page is still loading.
            wfProgressBar.progress = 0
            wfProgressBar.beVisible()
            // A null URL is loaded as an empty string. Headers are copied in order, so a Piano
            // header with the same name as a custom header replaces it.
            wfWebView.loadUrl(displaySettings.url.orEmpty(), LinkedHashMap<String, String>().apply {
                putAll(WebViewUtils.getCustomHeaders())
                pianoWebViewUtils?.let {
                    putAll(it.getPianoWebViewHeaders())
                }
            })
        }
    }

    private fun updateNavigationButtons() {
        binding?.apply {
            wfBrowserBackView.isEnabled = wfWebView.canGoBack()
            wfBrowserForwardView.isEnabled = wfWebView.canGoForward()
            // Each button is both disabled and tinted with the disabled colour when the web view
            // cannot move in that direction.
            wfBrowserBackView.setColor(if (wfWebView.canGoBack()) R.color.unityLightBlack else R.color.black_disabled)
            wfBrowserForwardView.setColor(if (wfWebView.canGoForward()) R.color.unityLightBlack else R.color.black_disabled)
        }
    }
}
