/*
 * Binds the debug stats layout to typed fields. inflate builds the view tree and hands it to bind,
 * which looks up the stats text view and then the toolbar by id. bind returns a binding holding
 * both views together with the root. If either view is absent, bind throws naming the first
 * missing id, and a root that is not a LinearLayout fails the cast.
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
import androidx.viewbinding.ViewBindings;

import ch.valneza.disco.R;

/** View binding of the activity_debug_stats layout, in the generated bindings' form. */
public final class ActivityDebugStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adsStatsTextView;

  @NonNull
  public final Toolbar adsToolbar;

  private ActivityDebugStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView adsStatsTextView,
      @NonNull Toolbar adsToolbar) {
    this.rootView = rootView;
    this.adsStatsTextView = adsStatsTextView;
    this.adsToolbar = adsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params only. The manual addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugStatsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adsStatsTextView;
      // findChildViewById searches the root's descendants but not the root itself, so only a child
      // carrying this id satisfies the lookup.
      TextView adsStatsTextView = ViewBindings.findChildViewById(rootView, id);
      if (adsStatsTextView == null) {
        break missingId;
      }
      id = R.id.adsToolbar;
      Toolbar adsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (adsToolbar == null) {
        break missingId;
      }
      return new ActivityDebugStatsBinding((LinearLayout) rootView, adsStatsTextView, adsToolbar);
    }
    // getResourceName expands the int id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
