/*
 * Binds the main activity layout, whose root is itself the content container. bind checks that the
 * view is non-null, casts it to FrameLayout and stores that one object as both rootView and
 * amMainContentContainer. No child lookup happens, so the only failures are a null view or a root
 * of another type.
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

/** View binding of the activity_main layout, in the generated bindings' form. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout amMainContentContainer;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout amMainContentContainer) {
    this.rootView = rootView;
    this.amMainContentContainer = amMainContentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true it must be non-null
    // for addView, and the view is attached before bind runs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    FrameLayout amMainContentContainer = (FrameLayout) rootView;
    return new ActivityMainBinding(amMainContentContainer, amMainContentContainer);
  }
}
