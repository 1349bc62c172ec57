package ch.valneza.unity.paywall.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing
import ch.valneza.unity.disco.base.ui.base.BackButtonListener
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.paywall.R
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.domain.PaywallApproachController
import ch.valneza.unity.paywall.model.LoginFragmentModel
import ch.valneza.unity.paywall.ui.webview.LoginFragmentJavaScriptInterface
import ch.valneza.unity.paywall.ui.webview.TagiWebChromeClient
import javax.inject.Inject

/**
 * The C1 login / paywall overlay: a web view that shows the overlay the tracking server answered
 * (the model's trackingResultString), the page of the model's openUrl, or the login page. The web
 * view client chosen by [PaywallApproachController] turns the pages' links into login, close and
 * abo calls of the [LoginFragmentListener]. An overlay whose body turns out empty closes itself.
 */
class LoginFragment : Fragment(), BackButtonListener,
    LoginFragmentJavaScriptInterface.LoginFragmentJSListener,
    TagiWebChromeClient.TagiWebChromeClientListener {

    @Inject
    lateinit var paywallApproachController: PaywallApproachController

    @Inject
    lateinit var loginFragmentListener: LoginFragmentListener

    @Inject
    lateinit var paywallUtils: PaywallUtils

    @Inject
    lateinit var trackingManager: UnityTrackingManager

    /** Read by the web view clients and the JavaScript bridge. */
    @JvmField
    var webView: WebView? = null

    /** The loading indicator; the web view clients hide it when a page has finished. */
    @JvmField
    var progressDialog: View? = null

    var model: LoginFragmentModel = LoginFragmentModel(false)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable(EXTRA_LOGIN_MODEL) as? LoginFragmentModel)?.let { model = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_paywall_login, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = view.findViewById(R.id.fplProgress)
        val webView = view.requireViewById<WebView>(R.id.fplWebView)
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = paywallApproachController.getWebViewClient(
            this,
            model.paywallFeed,
            loginFragmentListener,
            isAboOverlay = model.trackingResultString != null,
            isRegistration = model.openUrl == PaywallConfig.PAYWALL_REGISTRATION_URL
        )
        webView.webChromeClient = TagiWebChromeClient(this)
        webView.addJavascriptInterface(
            LoginFragmentJavaScriptInterface(this, HIDE_PAYWALL_CONDITION, this),
            JS_INTERFACE_NAME
        )
        loginFragmentListener.onOpenLogin()
        val trackingResult = model.trackingResultString
        when {
            !trackingResult.isNullOrEmpty() -> webView.loadDataWithBaseURL(
                PaywallConfig.PAYWALL_TEMPLATE_URL, trackingResult, "text/html", "UTF-8", null
            )
            !model.openUrl.isNullOrEmpty() -> webView.loadUrl(model.openUrl!!)
            else -> webView.loadUrl(
                UrlProcessing.addParametersToLoginURL(PaywallConfig.PAYWALL_LOGIN_URL, paywallUtils.paywallTrackingId)
            )
        }
    }

    /** Once the overlay has loaded, the page is asked how much it shows (see the JS bridge). */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress < 100) return
        progressDialog?.visibility = View.GONE
        if (!model.trackingResultString.isNullOrEmpty()) {
            view.evaluateJavascript(COUNT_BODY_CHILDREN, null)
        }
    }

    override fun onPaywallOverlayEmpty(isEmpty: Boolean) {
        if (isEmpty && isAdded) {
            loginFragmentListener.closePaywallOverlay()
        }
    }

    override fun trackPaywallEvent(params: Map<String, String>) {
        trackingManager.trackPaywallWebEvent(params, model.paywallFeed?.unityArticle)
    }

    /**
     * Back first goes back in the web view's history; on the first page it tells the listener
     * (status "back") and leaves the closing of the container to the navigator.
     */
    override fun onBackPressed(isFromBusinessLogic: Boolean): Boolean {
        val webView = webView
        if (!isFromBusinessLogic && webView != null && webView.canGoBack()) {
            webView.goBack()
            return false
        }
        loginFragmentListener.onBackButtonPressed(model.paywallFeed)
        return true
    }

    override fun onDestroyView() {
        webView?.apply {
            stopLoading()
            removeJavascriptInterface(JS_INTERFACE_NAME)
            destroy()
        }
        webView = null
        progressDialog = null
        super.onDestroyView()
    }

    companion object {
        /** The argument holding the [LoginFragmentModel]. */
        const val EXTRA_LOGIN_MODEL = "login_model_key"

        /** The name under which the pages reach [LoginFragmentJavaScriptInterface]. */
        const val JS_INTERFACE_NAME = "AndroidLogin"

        private const val COUNT_BODY_CHILDREN =
            "$JS_INTERFACE_NAME.setBodyChildObjectsAmount(document.body ? document.body.childElementCount : 0)"

        /** Reports whether the overlay's body is empty, i.e. there is nothing to show. */
        private const val HIDE_PAYWALL_CONDITION =
            "$JS_INTERFACE_NAME.booleanJSExecuteResult('paywallOverlay', !document.body || document.body.childElementCount == 0)"
    }
}
