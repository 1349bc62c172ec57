/*
 * Wraps the loading overlay layout, whose only bound view is a progress bar under a FrameLayout
 * root; inflate() expands the layout and bind() checks that the bar is there before building the
 * object.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the view_initial_loading_overlay layout (included by fragment_main).
 */
public final class ViewInitialLoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar iloProgressBar;

  private ViewInitialLoadingOverlayBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar iloProgressBar) {
    this.rootView = rootView;
    this.iloProgressBar = iloProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInitialLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInitialLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand after inflating with false; attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.view_initial_loading_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInitialLoadingOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iloProgressBar;
      // View.findViewById also tests the root itself, so a root carrying this id would satisfy the
      // lookup.
      ProgressBar iloProgressBar = rootView.findViewById(id);
      if (iloProgressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's top view is not a FrameLayout.
      return new ViewInitialLoadingOverlayBinding((FrameLayout) rootView, iloProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
