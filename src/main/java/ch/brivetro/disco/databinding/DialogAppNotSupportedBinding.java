/*
 * Wraps the dialog_app_not_supported layout, whose root is itself a ComposeView, so there are no
 * child lookups. inflate passes the root to bind, which checks it for null and casts it.
 */
package ch.brivetro.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import ch.brivetro.disco.R;

public final class DialogAppNotSupportedBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private DialogAppNotSupportedBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppNotSupportedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppNotSupportedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_not_supported, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppNotSupportedBinding bind(@NonNull View rootView) {
    // No child lookup would touch rootView here, so this check is what turns a null argument into
    // a NullPointerException carrying the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any view type other than ComposeView.
    return new DialogAppNotSupportedBinding((ComposeView) rootView);
  }
}
