/*
 * Binds the container fragment layout. bind treats the root itself as the background frame, finds
 * the child container and the included toolbar, and wraps the toolbar in its own binding. rootView
 * and background end up as the same FrameLayout, so changes through either field touch one view.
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
 * Holds the views of the fragment_container layout: a back toolbar over a container for a child
 * fragment.
 */
public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final FrameLayout fcContainer;

  @NonNull
  public final ViewToolbarBackBinding fcToolbar;

  private FragmentContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout background,
      @NonNull FrameLayout fcContainer, @NonNull ViewToolbarBackBinding fcToolbar) {
    this.rootView = rootView;
    this.background = background;
    this.fcContainer = fcContainer;
    this.fcToolbar = fcToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout fails with a
      // ClassCastException rather than the missing-view message.
      FrameLayout background = (FrameLayout) rootView;

      id = R.id.fcContainer;
      FrameLayout fcContainer = rootView.findViewById(id);
      if (fcContainer == null) {
        break missingId;
      }

      id = R.id.fcToolbar;
      // The included toolbar is found as a plain View and passed to ViewToolbarBackBinding.bind.
      // That binding, not the view, is what gets stored in fcToolbar.
      View fcToolbar = rootView.findViewById(id);
      if (fcToolbar == null) {
        break missingId;
      }
      ViewToolbarBackBinding binding_fcToolbar = ViewToolbarBackBinding.bind(fcToolbar);

      return new FragmentContainerBinding((FrameLayout) rootView, background, fcContainer, binding_fcToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
