/*
 * Routes the login web view's navigation to the fragment's listener by URL host instead of letting
 * the page load it. shouldOverrideUrlLoading first diverts login page URLs to the native login or,
 * for logged-in users, the abo screen, then tries handleKnownHosts. onPageStarted repeats
 * handleKnownHosts for pages that do begin loading and sends a logged-in user's account link to
 * the external browser. Detecting a successful login is delegated to LoginSuccessProcessor, which
 * shares this client's listener, feed and statistics manager.
 */
package ch.valneza.unity.paywall.ui.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import ch.valneza.unity.disco.base.config.DiscoConfig;
import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.disco.base.misc.ui.BaseLoginWebViewClient;
import ch.valneza.unity.disco.base.misc.utils.IntentUtils;
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing;
import ch.valneza.unity.disco.base.model.PaywallFeed;
import ch.valneza.unity.paywall.config.PaywallConfig;
import ch.valneza.unity.paywall.domain.LoginSuccessProcessor;
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider;
import ch.valneza.unity.paywall.ui.LoginFragment;
import ch.valneza.unity.paywall.ui.LoginFragmentListener;

import timber.log.Timber;

public class LoginNativeWebViewClient extends BaseLoginWebViewClient {

    /**
     * Used for its progress view, isAdded() and getActivity(); held strongly for the lifetime of
     * this client.
     */
    private LoginFragment fragment;

    /**
     * May be null; every direct use in this class checks it first.
     */
    private LoginFragmentListener listener;

    private PaywallFeed feed;

    private PaywallUtils paywallUtils;

    private BaseStatisticsManager baseStatisticsManager;

    private UserAccountConfigProvider userAccountConfigProvider;

    /**
     * When true, the first login page redirect records a "login" overlay conversion;
     * isLoginPageTracked then stays true, so it is recorded at most once per client.
     */
    private boolean isFromTrackingResponse;

    private boolean isLoginPageTracked;

    private LoginSuccessProcessor loginSuccessProcessor;

    public LoginNativeWebViewClient(LoginFragment fragment, PaywallFeed feed, LoginFragmentListener listener, BaseStatisticsManager baseStatisticsManager, PaywallUtils paywallUtils, UserAccountConfigProvider userAccountConfigProvider, boolean isFromTrackingResponse, boolean isFromRegistrationOverlay) {
        this.fragment = fragment;
        this.listener = listener;
        this.feed = feed;
        this.paywallUtils = paywallUtils;
        this.baseStatisticsManager = baseStatisticsManager;
        this.isFromTrackingResponse = isFromTrackingResponse;
        this.userAccountConfigProvider = userAccountConfigProvider;
        // isFromRegistrationOverlay is only passed on here and not kept by this client.
        this.loginSuccessProcessor = new LoginSuccessProcessor(baseStatisticsManager, listener, paywallUtils, feed, isFromRegistrationOverlay);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("page finished url " + url);
        super.onPageFinished(view, url);
        // Hides the fragment's loading indicator once any page finishes.
        fragment.progressDialog.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url == null) {
            return;
        }

        // With no account config the comparison is against an empty string, so it matches no
        // ordinary page URL and the block is skipped.
        String accountLink = "";
        if (userAccountConfigProvider.getUserAccountConfig() != null) {
            accountLink = userAccountConfigProvider.getUserAccountConfig().getAccountLink();
        }
        // A logged-in user reaching the account link stops loading here; the link opens in the
        // external browser and the flow reports onLoginFail. The isAdded() check avoids calling
        // getActivity() on a detached fragment.
        if (accountLink.equals(url) && paywallUtils.isUserLoggedIn()) {
            view.stopLoading();
            if (fragment.isAdded()) {
                IntentUtils.openUrlInBrowser(fragment.getActivity(), accountLink);
                loginFailed();
            }
        }
        String host = UrlProcessing.getHostFromUrl(url);
        // The return value is ignored: the page keeps loading even when its host triggered a
        // listener call.
        handleKnownHosts(url, host);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Timber.d("Error while login. Code = " + errorCode + ". " + description);
    }

    /**
     * Handles urls by their host: the home host fails the login, the close overlay host closes the paywall overlay,
     * urls accepted by LoginSuccessProcessor finish the login and the in-app offer hosts open the abo screen.
     * @param url url from backend
     * @param host host from the url
     * @return is url handled
     */
    private boolean handleKnownHosts(String url, String host) {
        // Order decides overlaps: the home and close-overlay hosts win before a URL is offered to
        // LoginSuccessProcessor, and the in-app offer check comes last.
        if (PaywallConfig.HOME.equals(host)) {
            loginFailed();
            return true;
        }

        if (PaywallConfig.CLOSE_OVERLAY.equals(host)) {
            if (listener != null) {
                listener.closePaywallOverlay();
            }
            return true;
        }

        if (loginSuccessProcessor.checkUrl(url)) {
            return true;
        }

        // With a null listener this branch records nothing and falls through to false, so the URL
        // is treated as unhandled.
        if (DiscoConfig.INAPP_OFFERS.equals(host) || DiscoConfig.INAPP_OFFERS_SECOND.equals(host)) {
            if (listener != null) {
                baseStatisticsManager.paywallOverlayConversion(feed, "test");
                baseStatisticsManager.setPaywallConversionTracked(true, feed);
                listener.openAboScreen();
                return true;
            }
        }

        return false;
    }

    public boolean shouldOpenNativeLoginScreen(String url, String host) {
        return PaywallConfig.LOGIN.equals(host) || url.contains("loginAjax") || url.contains("tamstorefront/login");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Timber.d("WebResourceResponse " + url);
        // Only logs each request; the response comes from the base class.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // Returning false for a null URL leaves the decision to the WebView itself.
            return false;
        }

        String host = UrlProcessing.getHostFromUrl(url);

        // Checked before handleKnownHosts, so a login URL is never offered to
        // LoginSuccessProcessor; returning true cancels its load in the web view.
        if(shouldOpenNativeLoginScreen(url, host)){
            openLoginScreen();
            return true;
        }
        else if (handleKnownHosts(url, host)) {
            return true;
        }

        // Unmatched URLs load normally inside the web view.
        return false;
    }

    private void loginFailed() {
        if (listener != null) {
            listener.onLoginFail(feed);
        }
    }

    private void openLoginScreen() {
        // With no listener nothing happens, not even the conversion tracking.
        if(listener == null){
            return;
        }
        if (isFromTrackingResponse && !isLoginPageTracked) {
            isLoginPageTracked = true;
            baseStatisticsManager.paywallOverlayConversion(feed, "login");
        }
        // A user who is already logged in is sent to the abo screen instead of the native login.
        if(!paywallUtils.isUserLoggedIn()) {
            listener.openNativeLogin();
        } else {
            listener.openAboScreen();
        }
    }
}
