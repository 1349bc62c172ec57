/*
 * Binds the menu fragment layout. bind looks up the bottom button, the close icon, the list, the
 * settings icon and the title text by id, in that order. It builds the binding only when all five
 * exist, and otherwise throws with the first missing id's resource name. inflate creates and
 * optionally attaches the tree, then defers to bind, so both entry points share the same checks.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the fragment_menu layout, the fly-out menu.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fmBottomAboButton;

  @NonNull
  public final ImageView fmCloseButton;

  @NonNull
  public final RecyclerView fmRecyclerView;

  @NonNull
  public final ImageView fmSettingsButton;

  @NonNull
  public final TextView fmToolbarTextView;

  private FragmentMenuBinding(@NonNull LinearLayout rootView, @NonNull Button fmBottomAboButton, @NonNull ImageView fmCloseButton, @NonNull RecyclerView fmRecyclerView, @NonNull ImageView fmSettingsButton, @NonNull TextView fmToolbarTextView) {
    this.rootView = rootView;
    this.fmBottomAboButton = fmBottomAboButton;
    this.fmCloseButton = fmCloseButton;
    this.fmRecyclerView = fmRecyclerView;
    this.fmSettingsButton = fmSettingsButton;
    this.fmToolbarTextView = fmToolbarTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it shape the root's layout params without adding
    // it. The addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both the close and settings icons are
      // missing, the message names fmCloseButton because it is checked first.
      id = R.id.fmBottomAboButton;
      Button fmBottomAboButton = rootView.findViewById(id);
      if (fmBottomAboButton == null) {
        break missingId;
      }

      id = R.id.fmCloseButton;
      ImageView fmCloseButton = rootView.findViewById(id);
      if (fmCloseButton == null) {
        break missingId;
      }

      id = R.id.fmRecyclerView;
      RecyclerView fmRecyclerView = rootView.findViewById(id);
      if (fmRecyclerView == null) {
        break missingId;
      }

      id = R.id.fmSettingsButton;
      ImageView fmSettingsButton = rootView.findViewById(id);
      if (fmSettingsButton == null) {
        break missingId;
      }

      id = R.id.fmToolbarTextView;
      TextView fmToolbarTextView = rootView.findViewById(id);
      if (fmToolbarTextView == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout raises a
      // ClassCastException only after all five children were found.
      return new FragmentMenuBinding((LinearLayout) rootView, fmBottomAboButton, fmCloseButton, fmRecyclerView, fmSettingsButton, fmToolbarTextView);
    }
    // getResourceName turns the int id left by the failed lookup into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
