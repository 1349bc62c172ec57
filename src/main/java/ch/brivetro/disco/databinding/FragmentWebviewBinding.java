/*
 * Binds the fragment_webview layout, a FrameLayout root holding a custom-view container, error and
 * loading ComposeViews, a CustomSwipeRefreshLayout, and a WebView. inflate builds the tree,
 * optionally attaches it, and passes the root to bind, which looks up the five children in a fixed
 * order and throws naming the first id it cannot find. The loadingScreen here is found below this
 * root only, so it is a different view from the one ActivityMainBinding binds under the same id
 * name.
 */
package ch.brivetro.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.brivetro.disco.R;
import ch.brivetro.disco.presentation.webview.CustomSwipeRefreshLayout;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout customViewContainer;

  @NonNull
  public final ComposeView errorScreen;

  @NonNull
  public final ComposeView loadingScreen;

  /**
   * The lookup is cast to the app's CustomSwipeRefreshLayout, so the layout element with this id
   * must be that class or a ClassCastException follows.
   */
  @NonNull
  public final CustomSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final WebView webView;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout customViewContainer, @NonNull ComposeView errorScreen,
      @NonNull ComposeView loadingScreen, @NonNull CustomSwipeRefreshLayout swipeRefreshLayout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.customViewContainer = customViewContainer;
    this.errorScreen = errorScreen;
    this.loadingScreen = loadingScreen;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: customViewContainer is checked first, webView last, and
    // the first absent one is reported.
    missingId: {
      id = R.id.customViewContainer;
      FrameLayout customViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (customViewContainer == null) {
        break missingId;
      }

      id = R.id.errorScreen;
      ComposeView errorScreen = ViewBindings.findChildViewById(rootView, id);
      if (errorScreen == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      ComposeView loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // findChildViewById returns a view of whatever class was inflated; the assignment enforces
      // the subtype.
      CustomSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentWebviewBinding((FrameLayout) rootView, customViewContainer, errorScreen,
          loadingScreen, swipeRefreshLayout, webView);
    }
    // Fails with Resources.NotFoundException instead if the id is not a known resource, which
    // cannot happen for ids taken from R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
