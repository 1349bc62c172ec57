/*
 * Holds typed references to the story detail screen's views, either inflated from
 * unitystory_details_fragment or found under an existing root. bind looks up four children by id
 * and throws on the first one it cannot find, while the container field is the root view itself.
 */
package ch.valneza.unitystory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.valneza.unitystory.R;
import ch.valneza.unitystory.misc.widget.SwipeBackLayout;
import ch.valneza.unitystory.misc.widget.UnityStoryWebView;

/**
 * View binding of unitystory_details_fragment: the story page in its scroll panel, the layer the
 * overlays are placed on, the progress bar and the container of child screens.
 */
public final class UnitystoryDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar insProgressBar;

  @NonNull
  public final FrameLayout parentPanel;

  @NonNull
  public final SwipeBackLayout storyMainPanel;

  /**
   * This is the same object as rootView, so getRoot and udfMainContainer always return one view.
   */
  @NonNull
  public final FrameLayout udfMainContainer;

  @NonNull
  public final UnityStoryWebView webView;

  private UnitystoryDetailsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar insProgressBar, @NonNull FrameLayout parentPanel,
      @NonNull SwipeBackLayout storyMainPanel, @NonNull FrameLayout udfMainContainer,
      @NonNull UnityStoryWebView webView) {
    this.rootView = rootView;
    this.insProgressBar = insProgressBar;
    this.parentPanel = parentPanel;
    this.storyMainPanel = storyMainPanel;
    this.udfMainContainer = udfMainContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitystoryDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitystoryDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; the view is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.unitystory_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitystoryDetailsFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the message below names the first missing view in
    // the order progress bar, parent panel, story panel, web view.
    int id;
    missingId: {
      id = R.id.insProgressBar;
      ProgressBar insProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (insProgressBar == null) {
        break missingId;
      }

      id = R.id.parentPanel;
      FrameLayout parentPanel = ViewBindings.findChildViewById(rootView, id);
      if (parentPanel == null) {
        break missingId;
      }

      id = R.id.storyMainPanel;
      SwipeBackLayout storyMainPanel = ViewBindings.findChildViewById(rootView, id);
      if (storyMainPanel == null) {
        break missingId;
      }

      // The container is the root view itself and is not looked up by id. A root that is not a
      // FrameLayout throws ClassCastException here, before the web view is searched.
      FrameLayout udfMainContainer = (FrameLayout) rootView;

      id = R.id.webView;
      UnityStoryWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four lookups have found their views.
      return new UnitystoryDetailsFragmentBinding((FrameLayout) rootView, insProgressBar,
          parentPanel, storyMainPanel, udfMainContainer, webView);
    }
    // Each break lands here. The message carries the resource name of the id that failed, in the
    // form package:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
