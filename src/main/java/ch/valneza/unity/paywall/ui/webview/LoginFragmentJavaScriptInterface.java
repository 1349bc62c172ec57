/*
 * Exposes callbacks to the login page's JavaScript through @JavascriptInterface methods, which the
 * WebView calls on a background thread, so work that touches the listener or the web view is
 * posted to a main-looper Handler. When the page reports its body child count, the stored
 * hidePaywallCondition script runs in the fragment's web view, and a boolean result reported
 * through booleanJSExecuteResult reaches the listener as onPaywallOverlayEmpty. Tracking strings
 * become a map of URI query parameters for trackPaywallEvent.
 */
package ch.valneza.unity.paywall.ui.webview;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ch.valneza.unity.disco.base.misc.helpers.Strings;
import ch.valneza.unity.disco.base.misc.utils.AndroidUtils;
import ch.valneza.unity.paywall.ui.LoginFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Bridge between the JavaScript of the login web page and the app.
*/

public class LoginFragmentJavaScriptInterface {

    /**
     * Both callbacks are invoked only from Runnables posted to the main looper, so implementations
     * run on the UI thread.
     */
    public interface LoginFragmentJSListener {
        void onPaywallOverlayEmpty(boolean isEmpty);
        void trackPaywallEvent(Map<String, String> params);
    }

    /**
     * Held weakly so the bridge does not keep the fragment alive; get() returns null once it is
     * collected, and every reader checks for that.
     */
    public WeakReference<LoginFragment> fragmentRef;
    public LoginFragmentJSListener listener;
    /**
     * Script source evaluated with a null result callback, so any value it produces is discarded
     * unless the script itself calls back into this bridge.
     */
    public String hidePaywallCondition;

    public LoginFragmentJavaScriptInterface(LoginFragment fragment, String hidePaywallCondition, LoginFragmentJSListener listener) {
        fragmentRef = new WeakReference<>(fragment);
        this.listener = listener;
        this.hidePaywallCondition = hidePaywallCondition;
    }

    @JavascriptInterface
    public void onContentLoaded() {

    }

    @JavascriptInterface
    public void booleanJSExecuteResult(String condition, final boolean hideOverlay) {
        Timber.d("booleanJSExecuteResult " + hideOverlay);
        // Only the condition name "paywallOverlay" is forwarded; any other name is logged and
        // dropped.
        if (condition.equals("paywallOverlay")) {
            if(listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPaywallOverlayEmpty(hideOverlay);
                    }
                });
            }
        }
    }

    /**
     * Called by the page with the amount of child elements of its body. Evaluates the hide-paywall condition
     * in the fragment's web view.
     * @param amountElementsOnLoading amount of child elements found in the page body.
     */
    @JavascriptInterface
    public void setBodyChildObjectsAmount(int amountElementsOnLoading) {
        // When the fragment is gone nothing is evaluated; otherwise the posted Runnable holds it
        // strongly until it runs.
        final LoginFragment fragment = fragmentRef.get();
        Timber.d("amount objects " + amountElementsOnLoading);
        if (fragment == null) {
            return;
        }
        // JavaScript interface calls arrive on a background thread, but evaluateJavascript() must run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.webView.evaluateJavascript(hidePaywallCondition, null);
            }
        });
    }

    @JavascriptInterface
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public String getAppVersionName() {
        return getVersionName();
    }

    /**
     * @return application version code, or 1 if the fragment is no longer available
     */
    @JavascriptInterface
    public int getAppVersionCode() {
        return getVersionCode();
    }

    /**
     * Empty input is ignored before anything is posted.
     */
    @JavascriptInterface
    public void trackPaywallFirebaseEvent(final String params) {
        if (Strings.isEmpty(params)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.trackPaywallEvent(getTrackMap(params));
                }
            }
        });
    }

    private Map<String, String> getTrackMap(String params) {
        // Only the query part counts: "?screen=login&step=2" gives {screen=login, step=2}, a
        // string without "?" has no query and gives an empty map, and a repeated key keeps its
        // first value because getQueryParameter returns the first.
        Uri uri = Uri.parse(params);
        Set<String> keys = uri.getQueryParameterNames();
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, uri.getQueryParameter(key));
        }
        return map;
    }

    private int getVersionCode() {
        LoginFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return 1;
        }
        return AndroidUtils.getAppVersionCode(fragment.getContext());
    }

    private String getVersionName() {
        LoginFragment fragment = fragmentRef.get();
        if (fragment == null) {
            // Empty name, like the version code fallback of 1, signals that the fragment was
            // already collected.
            return "";
        }
        return AndroidUtils.getAppVersionName(fragment.getContext());
    }
}
