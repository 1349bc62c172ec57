/*
 * Binds the back-button toolbar layout, where the top RelativeLayout itself serves as the
 * container field.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;

/**
 * Holds the views of the view_toolbar_back layout, a toolbar with a back button.
 */
public final class ViewToolbarBackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Never looked up: bind() assigns the root to it, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final RelativeLayout tbvContainerRelativeLayout;

  private ViewToolbarBackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RelativeLayout tbvContainerRelativeLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tbvContainerRelativeLayout = tbvContainerRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_toolbar_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      // The back button is the only view searched for, so it is the only id bind() can report as
      // missing.
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no id check; a root of another class throws
      // ClassCastException here, before the constructor runs.
      RelativeLayout tbvContainerRelativeLayout = (RelativeLayout) rootView;

      return new ViewToolbarBackBinding((RelativeLayout) rootView, backButton, tbvContainerRelativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
