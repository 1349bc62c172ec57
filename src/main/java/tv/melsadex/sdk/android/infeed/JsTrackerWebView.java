package tv.melsadex.sdk.android.infeed;

import android.content.Context;
import android.util.AttributeSet;

import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview;

public final class JsTrackerWebView extends CleanWebview {

    /**
     * Passing 0 as defStyleAttr means no style attribute from the theme is applied.
     */
    public JsTrackerWebView(Context context, AttributeSet attr, int defStyleAttr, int defaultsMask) {
        // bit 4 of the mask selects the default style attribute
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
}
