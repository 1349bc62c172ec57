/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.utils;

import android.content.Context;
import android.webkit.WebSettings;

/** Device facts the SDK sends with its requests. */
public final class DeviceAndContext {

    /** The WebView user agent; set by initialize. */
    public static String userAgent;

    private DeviceAndContext() {}

    public static void initialize(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                userAgent = System.getProperty("http.agent");
            }
        }
    }
}
