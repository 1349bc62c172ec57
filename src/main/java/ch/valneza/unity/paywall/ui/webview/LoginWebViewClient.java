/*
 * Handles navigation for the login page when it stays inside the web view. Login page URLs are
 * only tracked and then keep loading there, while home, close-overlay, successful-login and in-app
 * offer URLs are routed to the listener through handleKnownHosts and LoginSuccessProcessor. The
 * short paywall login URL is rewritten to the full login URL with the tracking id, unmatched URLs
 * go to the base client, and onPageStarted also reports logout URLs and sends a logged-in user's
 * account link to the external browser.
 */
package ch.valneza.unity.paywall.ui.webview;

import android.graphics.Bitmap;
import android.view.View;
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

/**
 * Unlike the native variant, a login URL is not intercepted here; it only triggers the one-time
 * conversion tracking and then continues through the usual handling.
 */
public class LoginWebViewClient extends BaseLoginWebViewClient {
    private LoginFragment fragment;

    private LoginFragmentListener listener;

    private PaywallFeed feed;

    private PaywallUtils paywallUtils;

    private BaseStatisticsManager baseStatisticsManager;

    private UserAccountConfigProvider userAccountConfigProvider;

    private boolean isFromTrackingResponse;

    private boolean isLoginPageTracked;

    private LoginSuccessProcessor loginSuccessProcessor;

    public LoginWebViewClient(LoginFragment fragment, PaywallFeed feed, LoginFragmentListener listener, BaseStatisticsManager baseStatisticsManager,  PaywallUtils paywallUtils, UserAccountConfigProvider userAccountConfigProvider, boolean isFromTrackingResponse, boolean isFromRegistrationOverlay) {
        this.fragment = fragment;
        this.feed = feed;
        this.listener = listener;
        this.paywallUtils = paywallUtils;
        this.baseStatisticsManager = baseStatisticsManager;
        this.isFromTrackingResponse = isFromTrackingResponse;
        this.userAccountConfigProvider = userAccountConfigProvider;
        this.loginSuccessProcessor = new LoginSuccessProcessor(baseStatisticsManager, listener, paywallUtils, feed, isFromRegistrationOverlay);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Timber.v("on shouldOverrideUrlLoading " + url);

        // equals() with a null URL is false, so a null URL reaches the next check; a match loads
        // the full login URL carrying the paywall tracking id instead.
        if (PaywallConfig.PAYWALL_LOGIN_URL_SHORT.equals(url)) {
            view.loadUrl(UrlProcessing.addParametersToLoginURL(PaywallConfig.PAYWALL_LOGIN_URL, paywallUtils.getPaywallTrackingId()));
            return true;
        }
        if (url == null) {
            return false;
        }

        String host = UrlProcessing.getHostFromUrl(url);

        if (shouldOpenNativeLoginScreen(url, host)) {
            // Records the "login" conversion and notifies the listener only for the first login
            // URL, and only when the client was created from a tracking response.
            if (isFromTrackingResponse && !isLoginPageTracked) {
                isLoginPageTracked = true;
                baseStatisticsManager.paywallOverlayConversion(feed, "login");
                listener.onPaywallOverlayConversion();
            }
        }

        // Runs for login URLs too, so a login URL that also matches a known host is still handled.
        boolean handled = handleKnownHosts(url, host);
        if (handled) {
            return true;
        }

        // Anything unmatched is left to BaseLoginWebViewClient to decide.
        return super.shouldOverrideUrlLoading(view, url);
    }

    private boolean handleKnownHosts(String url, String host) {
        // Same order as the native client: home and close-overlay first, then
        // LoginSuccessProcessor, then the in-app offer hosts, which count as handled only when a
        // listener exists.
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

        boolean success = loginSuccessProcessor.checkUrl(url);
        if (success) return true;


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

    private boolean shouldOpenNativeLoginScreen(String url, String host) {
        // Also accepts the paywall login host, and the substring checks match anywhere in the URL,
        // query included.
        return PaywallConfig.LOGIN.equals(host)
                || PaywallConfig.PAYWALL_LOGIN_HOST.equals(host)
                || url.contains("loginAjax")
                || url.contains("tamstorefront/login");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Timber.v("on page started" + url);
        if (url == null) {
            return;
        }

        String accountLink = "";
        if (userAccountConfigProvider.getUserAccountConfig() != null) {
            accountLink = userAccountConfigProvider.getUserAccountConfig().getAccountLink();
        }
        // With no account config accountLink stays empty and matches no ordinary page URL;
        // otherwise a logged-in user is sent to the browser and onLoginFail is reported, guarded
        // by isAdded() because a detached fragment has no activity.
        if (accountLink.equals(url) && paywallUtils.isUserLoggedIn()) {
            view.stopLoading();
            if (fragment.isAdded()) {
                IntentUtils.openUrlInBrowser(fragment.getActivity(), accountLink);
                loginFailed();
            }
        }

        String host = UrlProcessing.getHostFromUrl(url);
        // Known hosts take precedence: a URL containing "logout" anywhere reports onLogout only
        // when its host matched nothing, and the page keeps loading in both cases.
        if (handleKnownHosts(url, host)) {
            // do nothing
        } else if (url.contains("logout")) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the fragment's loading indicator once any page finishes.
        fragment.progressDialog.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Timber.e("Error while login. Code = " + errorCode + ". " + description);
    }

    private void loginFailed() {
        if (listener != null) {
            listener.onLoginFail(feed);
        }
    }
}
