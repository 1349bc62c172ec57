/*
 * Applies one component update to an AdView. Top-level views whose id matches are told to update
 * themselves, while matching children of compound screens are adjusted here for visibility, web
 * view active state and layout size, before a layout pass is requested on the AdView.
 */
package tv.melsadex.sdk.android.engine.ui.runnable;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.melsadex.sdk.android.engine.ui.view.AdView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentCompoundscreen;
import tv.melsadex.sdk.android.engine.ui.view.ComponentView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentWebView;
import tv.melsadex.sdk.android.engine.web.model.JsonComponent;
import tv.melsadex.sdk.android.utils.CommanderFiles;

/**
 * When a component is required to be updated on an {@link AdView}, this class is used
 * to modify the visibility and the size of components.
 */

public class UpdateViewRunnable implements Runnable {
    /**
     * Weak so that a queued update does not keep the AdView alive; if the view has been collected,
     * run does nothing.
     */
    public final WeakReference<AdView> viewRef;
    public JsonComponent component;

    public UpdateViewRunnable(AdView view, JsonComponent component) {
        viewRef = new WeakReference<>(view);
        this.component = component;
    }

    @Override
    public void run() {
        AdView view = viewRef.get();
        if (view != null) {
            JsonComponent component = this.component;
            List<ComponentView> mComponentViews = view.componentViews;
            if (mComponentViews != null) {
                for (ComponentView componentView : mComponentViews) {
                    // simple components
                    if (componentView.getComponentId().equals(component.getId())) {
                        componentView.updateComponent(component);
                    }

                    if (componentView instanceof ComponentCompoundscreen) {
                        ComponentCompoundscreen compoundscreen = (ComponentCompoundscreen) componentView;

                        // compoundscreen components
                        for (ComponentView compoundScreenComponentView : compoundscreen.childViews) {
                            if (compoundScreenComponentView.getComponentId().equals(component.getId())) {
                                // Visibility changes only for components that are not visible by
                                // default: then isVisible picks VISIBLE or GONE; otherwise the
                                // current visibility stays as it is.
                                if (!component.isDefaultVisible() && component.isVisible()) {
                                    compoundScreenComponentView.setVisibility(View.VISIBLE);
                                } else if (!component.isDefaultVisible()) {
                                    compoundScreenComponentView.setVisibility(View.GONE);
                                }

                                // Only web view children get the active flag, and only when the
                                // component is not active by default.
                                if (!component.isDefaultActive() && compoundScreenComponentView instanceof ComponentWebView) {
                                    ((ComponentWebView) compoundScreenComponentView).setActive(component.isActive());
                                }

                                if (compoundscreen.getContext() != null && component.getSize() != null) {
                                    // Sizes arrive in dp and are turned into pixels here, so the
                                    // comparisons below are in pixels.
                                    int width = CommanderFiles.dpToPx(compoundscreen.getContext(), component.getSize().getWidth());
                                    int height = CommanderFiles.dpToPx(compoundscreen.getContext(), component.getSize().getHeight());

                                    // Params are edited in place only past a 10 px gap: with a
                                    // width of 300, a target of 305 is ignored, while 320 gives a
                                    // gap of 20 and is applied; the height check below follows the
                                    // same rule.
                                    if (compoundScreenComponentView.getLayoutParams() != null
                                            && component.getSize() != null
                                            && Math.abs(compoundScreenComponentView.getLayoutParams().width - width) > 10) {
                                        compoundScreenComponentView.getLayoutParams().width = width;
                                    }

                                    if (compoundScreenComponentView.getLayoutParams() != null
                                            && component.getSize() != null
                                            && Math.abs(compoundScreenComponentView.getLayoutParams().height - height) > 10) {
                                        compoundScreenComponentView.getLayoutParams().height = height;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Requested even when nothing matched; it makes the layout params edited in place get
            // measured again.
            view.requestLayout();
        }
    }
}
