/*
 * Binds the fragment_piano_dialog layout, whose root is itself a WebView, so the same view is
 * exposed both as the root and as the public webView field. Inflation feeds into bind, which
 * checks for null and casts.
 */
package ch.valneza.unity.paywall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import ch.valneza.unity.paywall.R;

public final class FragmentPianoDialogBinding implements ViewBinding {
  private final WebView rootView;

  /**
   * Same object as rootView, because the root and the WebView are one view.
   */
  public final WebView webView;

  private FragmentPianoDialogBinding(WebView rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public WebView getRoot() {
    return rootView;
  }

  public static FragmentPianoDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPianoDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view is added below, and that needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_piano_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPianoDialogBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a WebView fails here with ClassCastException before any binding is built.
    WebView webView = (WebView) rootView;

    return new FragmentPianoDialogBinding((WebView) rootView, webView);
  }
}
