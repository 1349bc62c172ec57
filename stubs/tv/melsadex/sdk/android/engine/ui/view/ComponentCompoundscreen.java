/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.ui.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A component that holds other components. */
public class ComponentCompoundscreen extends ComponentView {

    public final List<ComponentView> childViews = new ArrayList<>();

    public ComponentCompoundscreen(Context context, String componentId) {
        super(context, componentId);
    }

    public void addChildComponent(ComponentView child) {
        childViews.add(child);
        addView(child);
    }
}
