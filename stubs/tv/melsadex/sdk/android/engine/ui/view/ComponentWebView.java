/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.ui.view;

import android.content.Context;

/** A component showing web content; an inactive one ignores touches. */
public class ComponentWebView extends ComponentView {

    private boolean active = true;

    public ComponentWebView(Context context, String componentId) {
        super(context, componentId);
    }

    public void setActive(boolean active) {
        this.active = active;
        setClickable(active);
        setEnabled(active);
    }

    public boolean isActive() { return active; }
}
