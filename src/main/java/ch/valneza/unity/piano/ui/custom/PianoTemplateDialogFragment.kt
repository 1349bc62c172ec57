/*
 * Shows an overlay page in a WebView, turns navigation to a few special hosts into listener
 * callbacks, and adds CSS to each page once it finishes loading. newInstance stores the URL,
 * tracking id and optional content in the arguments, and lazy properties read them back with
 * fallbacks. onCreateView inflates the WebView and sets it up through prepare. onStart then loads
 * the URL with Piano headers. Page-start and override callbacks both go through handleKnownHosts,
 * and custom JavaScript events go through handleCustomEvent to the same listener.
 */
package ch.valneza.unity.piano.ui.custom

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import ch.valneza.piano.R
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoUIEventsListener
import ch.valneza.unity.piano.misc.UrlUtils
import timber.log.Timber
import java.io.Serializable

class PianoTemplateDialogFragment : Fragment() {
    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TRACKING_ID = "trackingId"
        private const val KEY_CONTENT = "article"
        private const val JAVASCRIPT_INTERFACE = "PianoAndroid"

        /**
         * These hosts are compared with the host that UrlUtils.getHostFromUrl extracts. Because
         * they are mutable companion vars, changing one affects every instance.
         */
        var LOGIN = "login"
        var REGISTRATION = "register"
        var INAPP_OFFERS = "in-app-offers"
        var CLOSE_OVERLAY = "close"
        var HOME = "home"
        /**
         * Used only when the config provider returns null for additional CSS.
         */
        var DEFAULT_OVERLAY_CSS = """
                            @media screen and (max-width: 712px) { 
                              .overlay-holder {
                                    width: 100% !important;
                              }
                            }
                        """
        /**
         * Creates an instance of PianoTemplateDialogFragment with the provided URL, tracking ID, and content.
         *
         * @param url         The URL to be loaded in the WebView.
         * @param trackingId  The tracking ID for the overlay.
         * @param content     The content the overlay blocks, if any.
         * @return An instance of PianoTemplateDialogFragment.
         */
        @JvmStatic
        fun newInstance(
            url: String,
            trackingId: String,
            content: Serializable?
        ): PianoTemplateDialogFragment {
            val instance = PianoTemplateDialogFragment()
            val args = Bundle()
            args.putString(KEY_URL, url)
            args.putString(KEY_TRACKING_ID, trackingId)
            // The key is written only for non-null content, so the lazy content property then
            // reads back null.
            content?.let {
                args.putSerializable(KEY_CONTENT, content)
            }
            instance.arguments = args
            return instance
        }
    }

    /***
     * Custom JavaScript interface added to the WebView;
     * a CustomComposerJs is used when none is set
     */
    internal var jsInterface: Any? = null

    /**
     * The listener is read each time an event arrives, and the safe calls skip it while it is
     * null. Events handled before it is set therefore reach no one, though handleKnownHosts still
     * reports them as consumed.
     */
    internal var pianoUIEventsListener: PianoUIEventsListener? = null

    /**
     * Falls back to an empty id when no arguments were set.
     */
    private val trackingId: String by lazy {
        arguments?.getString(KEY_TRACKING_ID) ?: ""
    }

    private val url: String by lazy {
        arguments?.getString(KEY_URL) ?: "about:blank"
    }

    private val content: Serializable? by lazy {
        arguments?.getSerializable(KEY_CONTENT)
    }

    /**
     * Cleared on the first onStart, so a stop and start of the same fragment keeps the current
     * page instead of reloading it.
     */
    private var shouldLoadUrl = false

    internal lateinit var webView: WebView

    /**
     * This is a getter, not a stored value, so each CSS injection asks the provider again.
     */
    private val defaultOverlayCss: String
        get() =
            Piano.getServiceLocator().pianoConfigStringsProvider.getPianoAdditionalCss()
                ?: DEFAULT_OVERLAY_CSS


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every created fragment, fresh or restored, gets a new WebView and loads the URL in onStart.
        shouldLoadUrl = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout root must be a WebView, or the cast throws. webView is assigned before
        // prepare because the client callbacks and injectCSS use it.
        return (inflater.inflate(R.layout.iapi_fragment_piano_dialog, container, false) as WebView)
            .apply {
                this@PianoTemplateDialogFragment.webView = this
            }
            .apply {
                val trackingId = this@PianoTemplateDialogFragment.trackingId
                prepare(this@PianoTemplateDialogFragment, jsInterface, trackingId)
            }
    }

    override fun onStart() {
        super.onStart()
        // For example, onCreate sets the flag, the first onStart loads and clears it, and a later
        // onStart does nothing.
        if (shouldLoadUrl) {
            shouldLoadUrl = false
            webView.loadUrl(
                url,
                Piano.providePianoWebViewUtils().getPianoWebViewHeaders()
            )
        }
    }

    private fun handleCustomEvent(eventData: String?) {
        // A string the mapper cannot parse gives null and is dropped.
        Piano.providePianoMapper().parseJSCustomEventString(eventData)?.let {
            pianoUIEventsListener?.handleJSCustomEvent(it)
        }
    }

    /**
     * Returns true when the URL was consumed. For example, "close" calls closeOverlay and returns
     * true. In the else branch, the fragment's own start URL returns false so it can load, and any
     * other URL is handed to goToUrl.
     */
    private fun handleKnownHosts(url: String): Boolean {
        when (UrlUtils.getHostFromUrl(url)) {
            HOME -> {
                pianoUIEventsListener?.closeOverlayWithContentItBlocks(content)
            }
            CLOSE_OVERLAY -> {
                pianoUIEventsListener?.closeOverlay()
            }
            LOGIN -> {
                pianoUIEventsListener?.openLogin()
            }
            INAPP_OFFERS -> {
                pianoUIEventsListener?.openInAppOffers()
            }
            REGISTRATION -> {
                pianoUIEventsListener?.openRegistrationScreen()
            }
            else -> {
                if (this.url != url) {
                    pianoUIEventsListener?.goToUrl(url)
                } else {
                    return false
                }
            }
        }
        return true
    }


    internal fun WebView.prepare(
        dialogFragment: Fragment? = null,
        javascriptInterface: Any?,
        trackingId: String
    ) {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                injectCSS()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                val s = "WEBVIEW LOADING ON PAGE STARTED $url"
                Timber.d(s)
                // Throws if the URL is null. Returning early only skips the super call, because
                // this callback cannot cancel a load that has already started.
                if (handleKnownHosts(url!!)) {
                    return
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val s = "WEBVIEW LOADING SHOULD OVERRIDE LOADING ${request?.url}"
                Timber.d(s)
                // Returning true stops the WebView from loading a URL the listener has taken over.
                if (handleKnownHosts(request?.url.toString())) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        (javascriptInterface ?: CustomComposerJs())
            .apply {
                if(this is CustomComposerJs){
                    init(dialogFragment, this@prepare, trackingId)
                    customEventCallback = { event -> handleCustomEvent(event) }
                }
            }
            .run {
                // Page scripts reach the interface under the name PianoAndroid.
                addJavascriptInterface(this, JAVASCRIPT_INTERFACE)
            }
    }

    internal fun WebView.executeJavascriptCode(code: String) {
        // The null callback means the script's result is discarded.
        evaluateJavascript(code, null)
    }


    private fun injectCSS() {
        try {

            val css = """
                            ${defaultOverlayCss}
                        """.trimIndent()
            // Wraps the CSS in a script that appends a style element to the head. Loading it as a
            // javascript: URL runs it in the current page.
            val js = (
                    "javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = '"
                    ) +
                    css +
                    "';" +
                    "parent.appendChild(style)}" +
                    ")()"
            webView.loadUrl(js)
        } catch (ex: Exception) {
            // Failures are only printed and not rethrown, so a page without injected CSS still
            // stays visible.
            ex.printStackTrace()
        }
    }
}
