/*
 * Wraps the fragment_piano_container layout, whose root must be a FrameLayout, and hands callers
 * that typed root view. Both inflate overloads end in bind, which does the null check and the
 * cast, so every path to an instance goes through the same checks.
 */
package ch.valneza.unity.paywall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import ch.valneza.unity.paywall.R;

public final class FragmentPianoContainerBinding implements ViewBinding {
  private final FrameLayout rootView;

  private FragmentPianoContainerBinding(
      FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentPianoContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPianoContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the view joins parent only below; with
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_piano_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPianoContainerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    return new FragmentPianoContainerBinding((FrameLayout) rootView);
  }
}
