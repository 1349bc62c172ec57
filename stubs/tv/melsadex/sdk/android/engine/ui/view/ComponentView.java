/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import tv.melsadex.sdk.android.engine.web.model.JsonComponent;

/** The view of one ad layout component. */
public class ComponentView extends FrameLayout {

    private final String componentId;

    public ComponentView(Context context, String componentId) {
        super(context);
        this.componentId = componentId;
    }

    public String getComponentId() { return componentId; }

    /** Applies the component state: visibility (unless visible by default). */
    public void updateComponent(JsonComponent component) {
        if (!component.isDefaultVisible()) {
            setVisibility(component.isVisible() ? VISIBLE : GONE);
        }
    }
}
