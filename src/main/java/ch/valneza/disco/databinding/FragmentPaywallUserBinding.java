/*
 * Binds the paywall user layout to a binding holding the LinearLayout root and its back button.
 * inflate creates the tree and calls bind, which needs only that one child. With a single lookup,
 * a missing back button is the only id the exception can name.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the fragment_paywall_user layout, the account (paywall user) screen.
 */
public final class FragmentPaywallUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fpuBackButton;

  private FragmentPaywallUserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fpuBackButton) {
    this.rootView = rootView;
    this.fpuBackButton = fpuBackButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true with a null parent fails at
    // addView before bind is reached.
    View root = inflater.inflate(R.layout.fragment_paywall_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fpuBackButton;
      ImageView fpuBackButton = rootView.findViewById(id);
      if (fpuBackButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. Otherwise a ClassCastException is thrown
      // after the back button has been found.
      return new FragmentPaywallUserBinding((LinearLayout) rootView, fpuBackButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
