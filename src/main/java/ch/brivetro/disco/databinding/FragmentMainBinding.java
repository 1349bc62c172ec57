/*
 * Wraps the fragment_main layout, whose root is the FragmentContainerView with id
 * fragmentContainer. bind does no child search: it null-checks the root and casts it, and the same
 * object fills both getRoot and the fragmentContainer field.
 */
package ch.brivetro.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ch.brivetro.disco.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  private FragmentMainBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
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
    // Without this, a null root would pass the cast below and reach the constructor unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The id belongs to the root itself, so the cast root serves as the field instead of a lookup
    // below it.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new FragmentMainBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
