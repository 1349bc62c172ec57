/*
 * Runs JavaScript in a hidden WebView that is created and used only on the main thread. The
 * constructor only posts the WebView setup to a main-looper handler, and evaluateScript posts each
 * script to that same handler. Because that queue runs in first-in, first-out order, scripts
 * posted after construction run after setup. Commands are evaluated through their script text.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview;
import tv.melsadex.sdk.android.engine.web.commander.webview.ChromeClient;
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine;
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand;
import tv.melsadex.sdk.android.utils.DefaultWebViewClient;
import tv.melsadex.sdk.android.utils.DeviceAndContext;

public final class WebViewJsEngine implements JSEngine {

    public WebViewJsEngine(
            Context context,
            final boolean debugEnabled) {
        this.context = context;
        this.debugEnabled = debugEnabled;

        // Setup is deferred, so the webView field stays null until this runnable runs; a
        // getWebView call made earlier throws.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                webView = new CleanWebview(WebViewJsEngine.this.context);
                WebSettings settings = getWebView(WebViewJsEngine.this).getSettings();
                settings.setJavaScriptEnabled(true);
                settings = getWebView(WebViewJsEngine.this).getSettings();
                settings.setDomStorageEnabled(true);
                settings = getWebView(WebViewJsEngine.this).getSettings();
                DeviceAndContext.initialize(WebViewJsEngine.this.context);
                settings.setUserAgentString(DeviceAndContext.userAgent);
                // setAppCacheEnabled(false) is gone from the platform since API 33 (no app cache any more).
                settings = getWebView(WebViewJsEngine.this).getSettings();
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings = getWebView(WebViewJsEngine.this).getSettings();
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                // This client replaces itself with a plain DefaultWebViewClient when the first
                // page finishes, so its onPageFinished runs at most once.
                getWebView(WebViewJsEngine.this).setWebViewClient(new DefaultWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        getWebView(WebViewJsEngine.this).setWebViewClient(new DefaultWebViewClient());
                    }
                });
                // This platform switch is static, so it applies to every WebView in the process,
                // not only to this one.
                WebView.setWebContentsDebuggingEnabled(WebViewJsEngine.this.debugEnabled);
                getWebView(WebViewJsEngine.this).setWebChromeClient(new ChromeClient(true));
            }
        });
    }

    public final Context context;

    public final boolean debugEnabled;

    public CleanWebview webView;

    public final Handler handler;

    /**
     * Throws through the Kotlin uninitialized-property helper instead of returning null, so
     * callers never receive a null view.
     */
    public static final CleanWebview getWebView(WebViewJsEngine engine) {
        CleanWebview webView = engine.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        return webView;
    }

    @Override
    public void evaluateScript(final String script) {
        // The match is case-sensitive because ignoreCase is false; scripts that mention visibility
        // changes still run but are not logged.
        if (!StringsKt.contains(script, "assetVisibilityChange", false)
                && !StringsKt.contains(script, "visibilityChange", false)) {
            ConsoleLog.debug("JSEngine", "---->" + script);
        }

        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The null callback means the script's result is discarded.
                getWebView(WebViewJsEngine.this).evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void evaluateCommand(JsCommand command) {
        this.evaluateScript(command.script);
    }
}
