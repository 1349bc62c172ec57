/*
 * Binds the in-app browser layout to typed fields. inflate builds the tree and calls bind, which
 * looks up eleven children by id and builds the binding only if every one is found. The lookups
 * run in a fixed order: the app bar and header container, then the bottom bar and its three icons,
 * then the close button, error text, header text, progress bar and page view. The first absent id
 * is the one reported. The page view field is typed DiscoWebView, so the layout must use that
 * class under its id.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ch.valneza.disco.R;
import ch.valneza.disco.ui.screens.webView.DiscoWebView;

/**
 * Typed handles to the views of fragment_webview (the in-app browser): the header bar, the load
 * progress, the page, the offline message and the back/share/forward bar.
 */
public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fwAppBarView;

  @NonNull
  public final RelativeLayout fwHeaderContainer;

  @NonNull
  public final LinearLayout wfBottomNavigationView;

  @NonNull
  public final ImageView wfBrowserBackView;

  @NonNull
  public final ImageView wfBrowserForwardView;

  @NonNull
  public final ImageView wfBrowserShareView;

  @NonNull
  public final ImageView wfCloseButtonView;

  @NonNull
  public final TextView wfErrorView;

  @NonNull
  public final TextView wfHeaderTextView;

  @NonNull
  public final ProgressBar wfProgressBar;

  @NonNull
  public final DiscoWebView wfWebView;

  private FragmentWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fwAppBarView,
      @NonNull RelativeLayout fwHeaderContainer,
      @NonNull LinearLayout wfBottomNavigationView,
      @NonNull ImageView wfBrowserBackView,
      @NonNull ImageView wfBrowserForwardView,
      @NonNull ImageView wfBrowserShareView,
      @NonNull ImageView wfCloseButtonView,
      @NonNull TextView wfErrorView,
      @NonNull TextView wfHeaderTextView,
      @NonNull ProgressBar wfProgressBar,
      @NonNull DiscoWebView wfWebView) {
    this.rootView = rootView;
    this.fwAppBarView = fwAppBarView;
    this.fwHeaderContainer = fwHeaderContainer;
    this.wfBottomNavigationView = wfBottomNavigationView;
    this.wfBrowserBackView = wfBrowserBackView;
    this.wfBrowserForwardView = wfBrowserForwardView;
    this.wfBrowserShareView = wfBrowserShareView;
    this.wfCloseButtonView = wfCloseButtonView;
    this.wfErrorView = wfErrorView;
    this.wfHeaderTextView = wfHeaderTextView;
    this.wfProgressBar = wfProgressBar;
    this.wfWebView = wfWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only. Attaching happens by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fwAppBarView;
      // ViewBindings.findChildViewById searches the root's descendants but not the root itself, so
      // only a child carrying this id satisfies the lookup.
      LinearLayout fwAppBarView = ViewBindings.findChildViewById(rootView, id);
      if (fwAppBarView == null) {
        break missingId;
      }

      id = R.id.fwHeaderContainer;
      RelativeLayout fwHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (fwHeaderContainer == null) {
        break missingId;
      }

      id = R.id.wfBottomNavigationView;
      LinearLayout wfBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (wfBottomNavigationView == null) {
        break missingId;
      }

      id = R.id.wfBrowserBackView;
      // The three browser icons are checked back, then forward, then share. If the bar lacked all
      // three, the message would name wfBrowserBackView.
      ImageView wfBrowserBackView = ViewBindings.findChildViewById(rootView, id);
      if (wfBrowserBackView == null) {
        break missingId;
      }

      id = R.id.wfBrowserForwardView;
      ImageView wfBrowserForwardView = ViewBindings.findChildViewById(rootView, id);
      if (wfBrowserForwardView == null) {
        break missingId;
      }

      id = R.id.wfBrowserShareView;
      ImageView wfBrowserShareView = ViewBindings.findChildViewById(rootView, id);
      if (wfBrowserShareView == null) {
        break missingId;
      }

      id = R.id.wfCloseButtonView;
      ImageView wfCloseButtonView = ViewBindings.findChildViewById(rootView, id);
      if (wfCloseButtonView == null) {
        break missingId;
      }

      id = R.id.wfErrorView;
      TextView wfErrorView = ViewBindings.findChildViewById(rootView, id);
      if (wfErrorView == null) {
        break missingId;
      }

      id = R.id.wfHeaderTextView;
      TextView wfHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (wfHeaderTextView == null) {
        break missingId;
      }

      id = R.id.wfProgressBar;
      ProgressBar wfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (wfProgressBar == null) {
        break missingId;
      }

      id = R.id.wfWebView;
      // findChildViewById hands back the view under this id through an unchecked generic cast. A
      // view of another class would therefore throw ClassCastException on this assignment rather
      // than reach the null check.
      DiscoWebView wfWebView = ViewBindings.findChildViewById(rootView, id);
      if (wfWebView == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all eleven lookups have passed. A root of
      // another type throws ClassCastException at this point.
      return new FragmentWebviewBinding((LinearLayout) rootView, fwAppBarView, fwHeaderContainer, wfBottomNavigationView, wfBrowserBackView, wfBrowserForwardView, wfBrowserShareView, wfCloseButtonView, wfErrorView, wfHeaderTextView, wfProgressBar, wfWebView);
    }
    // id still holds the value set just before the failing lookup. getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
