/*
 * Binds the main fragment layout. bind finds the fragments container, then the included loading
 * overlay and then the toolbar, wrapping each include in its own binding before the next lookup.
 * All three must be present for a binding to be built; otherwise the first missing id in that
 * order is named in a NullPointerException.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the fragment_main layout. The included top bar and loading overlay are
 * bound with their own bindings.
 */
public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fmFragmentsContainer;

  @NonNull
  public final ViewInitialLoadingOverlayBinding fmInitialLoadingOverlay;

  @NonNull
  public final ViewMainToolbarBinding fmToolbarView;

  private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fmFragmentsContainer, @NonNull ViewInitialLoadingOverlayBinding fmInitialLoadingOverlay, @NonNull ViewMainToolbarBinding fmToolbarView) {
    this.rootView = rootView;
    this.fmFragmentsContainer = fmFragmentsContainer;
    this.fmInitialLoadingOverlay = fmInitialLoadingOverlay;
    this.fmToolbarView = fmToolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fmFragmentsContainer;
      // findViewById on the root would also match the root itself if it carried this id.
      FrameLayout fmFragmentsContainer = rootView.findViewById(id);
      if (fmFragmentsContainer == null) {
        break missingId;
      }

      id = R.id.fmInitialLoadingOverlay;
      // The overlay's binding is built as soon as its view is found, before the toolbar lookup.
      // Anything thrown inside it would surface ahead of a missing-toolbar check.
      View fmInitialLoadingOverlay = rootView.findViewById(id);
      if (fmInitialLoadingOverlay == null) {
        break missingId;
      }
      ViewInitialLoadingOverlayBinding binding_fmInitialLoadingOverlay = ViewInitialLoadingOverlayBinding.bind(fmInitialLoadingOverlay);

      id = R.id.fmToolbarView;
      View fmToolbarView = rootView.findViewById(id);
      if (fmToolbarView == null) {
        break missingId;
      }
      ViewMainToolbarBinding binding_fmToolbarView = ViewMainToolbarBinding.bind(fmToolbarView);

      // The root is cast to FrameLayout only here, after every lookup has succeeded. Unlike some
      // sibling layouts, the fragments container here is a separate child rather than the root.
      return new FragmentMainBinding((FrameLayout) rootView, fmFragmentsContainer, binding_fmInitialLoadingOverlay, binding_fmToolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
