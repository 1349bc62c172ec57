/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.utils;

import android.webkit.WebViewClient;

/** The SDK WebViews client: keeps navigation inside the view. */
public class DefaultWebViewClient extends WebViewClient {
}
