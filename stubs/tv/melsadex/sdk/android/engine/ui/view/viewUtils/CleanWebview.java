/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.ui.view.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that releases its content when destroyed. */
public class CleanWebview extends WebView {

    public CleanWebview(Context context) {
        super(context);
    }

    public CleanWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        loadUrl("about:blank");
        removeAllViews();
        super.destroy();
    }
}
