/*
 * Binds the main toolbar layout: thirteen views, from image buttons and a title to an EditText and
 * the app's own CustomTabLayout, each held in a final field. inflate() expands the layout and
 * hands its root to bind(). bind() looks up each view by id, throws with the missing id's name at
 * the first absence, and casts the root to LinearLayout. The constructor is private, so bind() is
 * the only path to an instance, and every instance it returns has all thirteen views.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import ch.valneza.disco.R;
import ch.valneza.disco.ui.screens.main.widgets.CustomTabLayout;

/**
 * Holds the views of the view_main_toolbar layout, the main screen's top bar (included by
 * fragment_main).
 */
public final class ViewMainToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tvBackButton;

  @NonNull
  public final LinearLayout tvBarContainer;

  @NonNull
  public final TextView tvCategoryNameTextView;

  @NonNull
  public final ImageView tvHomeImageView;

  /**
   * Declared as a plain View, so bind() accepts a view of any class under this id.
   */
  @NonNull
  public final View tvHomeSeparatorView;

  @NonNull
  public final ImageView tvLogoImageView;

  @NonNull
  public final ImageView tvMenuImageView;

  @NonNull
  public final ImageView tvSearchBackImageView;

  @NonNull
  public final ImageView tvSearchCloseImageView;

  @NonNull
  public final LinearLayout tvSearchContainer;

  @NonNull
  public final EditText tvSearchEditText;

  @NonNull
  public final ImageView tvSearchImageView;

  /**
   * A CustomTabLayout from this app. A view of another class under this id fails the cast in
   * bind() with ClassCastException instead of being reported as missing.
   */
  @NonNull
  public final CustomTabLayout tvTabs;

  /**
   * Only bind() calls this, after every lookup has returned a view, which is what makes the
   * non-null marks hold.
   */
  private ViewMainToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView tvBackButton, @NonNull LinearLayout tvBarContainer, @NonNull TextView tvCategoryNameTextView, @NonNull ImageView tvHomeImageView, @NonNull View tvHomeSeparatorView, @NonNull ImageView tvLogoImageView, @NonNull ImageView tvMenuImageView, @NonNull ImageView tvSearchBackImageView, @NonNull ImageView tvSearchCloseImageView, @NonNull LinearLayout tvSearchContainer, @NonNull EditText tvSearchEditText, @NonNull ImageView tvSearchImageView, @NonNull CustomTabLayout tvTabs) {
    this.rootView = rootView;
    this.tvBackButton = tvBackButton;
    this.tvBarContainer = tvBarContainer;
    this.tvCategoryNameTextView = tvCategoryNameTextView;
    this.tvHomeImageView = tvHomeImageView;
    this.tvHomeSeparatorView = tvHomeSeparatorView;
    this.tvLogoImageView = tvLogoImageView;
    this.tvMenuImageView = tvMenuImageView;
    this.tvSearchBackImageView = tvSearchBackImageView;
    this.tvSearchCloseImageView = tvSearchCloseImageView;
    this.tvSearchContainer = tvSearchContainer;
    this.tvSearchEditText = tvSearchEditText;
    this.tvSearchImageView = tvSearchImageView;
    this.tvTabs = tvTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false and adds by hand, so the root joins the parent at most once;
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainToolbarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a lookup breaks out it names that view.
    int id;
    missingId: {
      id = R.id.tvBackButton;
      // findViewById searches rootView and its descendants, the root included, and returns the
      // first match. Assigning the result to the typed local casts it, so a view of the wrong
      // class throws rather than breaking out.
      ImageView tvBackButton = rootView.findViewById(id);
      if (tvBackButton == null) {
        break missingId;
      }

      id = R.id.tvBarContainer;
      LinearLayout tvBarContainer = rootView.findViewById(id);
      if (tvBarContainer == null) {
        break missingId;
      }

      id = R.id.tvCategoryNameTextView;
      TextView tvCategoryNameTextView = rootView.findViewById(id);
      if (tvCategoryNameTextView == null) {
        break missingId;
      }

      id = R.id.tvHomeImageView;
      ImageView tvHomeImageView = rootView.findViewById(id);
      if (tvHomeImageView == null) {
        break missingId;
      }

      id = R.id.tvHomeSeparatorView;
      View tvHomeSeparatorView = rootView.findViewById(id);
      if (tvHomeSeparatorView == null) {
        break missingId;
      }

      id = R.id.tvLogoImageView;
      ImageView tvLogoImageView = rootView.findViewById(id);
      if (tvLogoImageView == null) {
        break missingId;
      }

      id = R.id.tvMenuImageView;
      ImageView tvMenuImageView = rootView.findViewById(id);
      if (tvMenuImageView == null) {
        break missingId;
      }

      id = R.id.tvSearchBackImageView;
      ImageView tvSearchBackImageView = rootView.findViewById(id);
      if (tvSearchBackImageView == null) {
        break missingId;
      }

      id = R.id.tvSearchCloseImageView;
      ImageView tvSearchCloseImageView = rootView.findViewById(id);
      if (tvSearchCloseImageView == null) {
        break missingId;
      }

      id = R.id.tvSearchContainer;
      LinearLayout tvSearchContainer = rootView.findViewById(id);
      if (tvSearchContainer == null) {
        break missingId;
      }

      id = R.id.tvSearchEditText;
      EditText tvSearchEditText = rootView.findViewById(id);
      if (tvSearchEditText == null) {
        break missingId;
      }

      id = R.id.tvSearchImageView;
      ImageView tvSearchImageView = rootView.findViewById(id);
      if (tvSearchImageView == null) {
        break missingId;
      }

      // Looked up last: if any earlier view is missing, this one is never searched and the error
      // names the earlier id.
      id = R.id.tvTabs;
      CustomTabLayout tvTabs = rootView.findViewById(id);
      if (tvTabs == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a LinearLayout.
      return new ViewMainToolbarBinding((LinearLayout) rootView, tvBackButton, tvBarContainer, tvCategoryNameTextView, tvHomeImageView, tvHomeSeparatorView, tvLogoImageView, tvMenuImageView, tvSearchBackImageView, tvSearchCloseImageView, tvSearchContainer, tvSearchEditText, tvSearchImageView, tvTabs);
    }
    // Turns the numeric id into its package:type/entry name so the message can be matched to the
    // layout, for example an entry ending in :id/tvTabs when the tab strip is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
