/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The view an ad layout is drawn in, with its component views. */
public class AdView extends FrameLayout {

    public List<ComponentView> componentViews = new ArrayList<>();

    public AdView(Context context) {
        super(context);
    }
}
