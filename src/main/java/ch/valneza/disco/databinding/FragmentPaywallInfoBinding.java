/*
 * Binds the paywall info layout. bind looks up the toolbar and then five text views by id:
 * apiPianoTypeTextView, apiPianoStatusTextView, apiOIDCTypeTextView, apiOIDCStatusTextView and
 * apiPaywallInfoTextView. It builds the binding only if every view is found. A missing view ends
 * the lookup at once with a NullPointerException naming that id. inflate produces the tree and
 * hands it to bind, and getRoot returns the LinearLayout root.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the fragment_paywall_info layout, the hidden paywall/Piano info screen.
 */
public final class FragmentPaywallInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar apiToolbar;

  @NonNull
  public final TextView apiPianoTypeTextView;

  @NonNull
  public final TextView apiPianoStatusTextView;

  @NonNull
  public final TextView apiOIDCTypeTextView;

  @NonNull
  public final TextView apiOIDCStatusTextView;

  @NonNull
  public final TextView apiPaywallInfoTextView;

  private FragmentPaywallInfoBinding(@NonNull LinearLayout rootView, @NonNull Toolbar apiToolbar, @NonNull TextView apiPianoTypeTextView, @NonNull TextView apiPianoStatusTextView, @NonNull TextView apiOIDCTypeTextView, @NonNull TextView apiOIDCStatusTextView, @NonNull TextView apiPaywallInfoTextView) {
    this.rootView = rootView;
    this.apiToolbar = apiToolbar;
    this.apiPianoTypeTextView = apiPianoTypeTextView;
    this.apiPianoStatusTextView = apiPianoStatusTextView;
    this.apiOIDCTypeTextView = apiOIDCTypeTextView;
    this.apiOIDCStatusTextView = apiOIDCStatusTextView;
    this.apiPaywallInfoTextView = apiPaywallInfoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so it supplies layout params only. addView below
    // attaches by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_paywall_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apiToolbar;
      // findViewById on the root also matches the root itself, so this is null only when neither
      // the root nor any descendant has the id.
      Toolbar apiToolbar = rootView.findViewById(id);
      if (apiToolbar == null) {
        break missingId;
      }

      id = R.id.apiPianoTypeTextView;
      TextView apiPianoTypeTextView = rootView.findViewById(id);
      if (apiPianoTypeTextView == null) {
        break missingId;
      }

      id = R.id.apiPianoStatusTextView;
      TextView apiPianoStatusTextView = rootView.findViewById(id);
      if (apiPianoStatusTextView == null) {
        break missingId;
      }

      id = R.id.apiOIDCTypeTextView;
      TextView apiOIDCTypeTextView = rootView.findViewById(id);
      if (apiOIDCTypeTextView == null) {
        break missingId;
      }

      id = R.id.apiOIDCStatusTextView;
      TextView apiOIDCStatusTextView = rootView.findViewById(id);
      if (apiOIDCStatusTextView == null) {
        break missingId;
      }

      id = R.id.apiPaywallInfoTextView;
      TextView apiPaywallInfoTextView = rootView.findViewById(id);
      if (apiPaywallInfoTextView == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when every child was present.
      return new FragmentPaywallInfoBinding((LinearLayout) rootView, apiToolbar, apiPianoTypeTextView, apiPianoStatusTextView, apiOIDCTypeTextView, apiOIDCStatusTextView, apiPaywallInfoTextView);
    }
    // Example: the toolbar and both apiPiano views exist but apiOIDCTypeTextView does not. id is
    // left at R.id.apiOIDCTypeTextView, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
