/*
 * Binds the views of the activity_main layout to typed fields so callers reach them without
 * repeated lookups. The inflate methods build the view tree from the layout, add it to a parent
 * only on request, and pass the root to bind. bind looks up seven required children by resource id
 * in a fixed order, wraps the bottom-sheet child with BottomSheetExternalWebViewBinding.bind, and
 * casts the root to CoordinatorLayout. If any child is missing, bind throws with the resource name
 * of the first id not found, so an instance exists only when every child was found.
 */
package ch.brivetro.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.brivetro.disco.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * A nested binding rather than a raw view; the sheet's toolbar and web view are reached through
   * its own fields.
   */
  @NonNull
  public final BottomSheetExternalWebViewBinding bottomSheetLayout;

  @NonNull
  public final FrameLayout customViewContainer2;

  @NonNull
  public final ComposeView loadingScreen;

  @NonNull
  public final ComposeView loggerContainer;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only way in, and it calls this only after every lookup returned
   * non-null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull BottomSheetExternalWebViewBinding bottomSheetLayout,
      @NonNull FrameLayout customViewContainer2, @NonNull ComposeView loadingScreen,
      @NonNull ComposeView loggerContainer, @NonNull RelativeLayout mainContent,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.customViewContainer2 = customViewContainer2;
    this.loadingScreen = loadingScreen;
    this.loggerContainer = loggerContainer;
    this.mainContent = mainContent;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root; with true the inflater would
    // return the parent instead, and bind would search the wrong tree. The parent is still passed
    // so the root gets matching layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true with a null parent fails at addView with a NullPointerException, so
    // callers must pair true with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break the code below can name the view
    // that was missing.
    int id;
    // Any break out of this labeled block skips the return and falls through to the exception at
    // its end.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.bottomSheetLayout;
      View bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }
      // Can throw on its own if the sheet lacks externalToolbar or externalWebView, before the
      // remaining ids here are checked.
      BottomSheetExternalWebViewBinding binding_bottomSheetLayout = BottomSheetExternalWebViewBinding.bind(bottomSheetLayout);

      id = R.id.customViewContainer2;
      FrameLayout customViewContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (customViewContainer2 == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      ComposeView loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.loggerContainer;
      ComposeView loggerContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggerContainer == null) {
        break missingId;
      }

      id = R.id.mainContent;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, bottomNavigationView,
          binding_bottomSheetLayout, customViewContainer2, loadingScreen, loggerContainer,
          mainContent, viewPager);
    }
    // getResourceName gives the full package:type/entry form; for example, a missing viewPager
    // yields a message ending in ":id/viewPager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
