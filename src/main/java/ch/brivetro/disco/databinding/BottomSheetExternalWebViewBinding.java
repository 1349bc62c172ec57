/*
 * Binds the bottom_sheet_external_web_view layout, whose LinearLayout root holds a ComposeView
 * toolbar and a WebView. inflate builds the tree, optionally attaches it, and hands the root to
 * bind, which finds both children by id and throws naming the first one missing.
 * ActivityMainBinding.bind also calls bind on the view it finds under bottomSheetLayout, so that
 * view must be this layout's root.
 */
package ch.brivetro.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.brivetro.disco.R;

public final class BottomSheetExternalWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView externalToolbar;

  @NonNull
  public final WebView externalWebView;

  private BottomSheetExternalWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView externalToolbar, @NonNull WebView externalWebView) {
    this.rootView = rootView;
    this.externalToolbar = externalToolbar;
    this.externalWebView = externalWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetExternalWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetExternalWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result the layout root, not the parent, which bind needs for its lookups.
    View root = inflater.inflate(R.layout.bottom_sheet_external_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetExternalWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run toolbar first, so if both children are missing the message names
    // externalToolbar.
    missingId: {
      id = R.id.externalToolbar;
      ComposeView externalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (externalToolbar == null) {
        break missingId;
      }

      id = R.id.externalWebView;
      WebView externalWebView = ViewBindings.findChildViewById(rootView, id);
      if (externalWebView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException.
      return new BottomSheetExternalWebViewBinding((LinearLayout) rootView, externalToolbar,
          externalWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
