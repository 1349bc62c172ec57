/*
 * Binds the feeds fragment layout to typed fields. inflate creates the tree and passes it to bind,
 * which looks up six child views by id in a fixed order. bind stops at the first missing view and
 * throws with that id's resource name. Between the lookups the root is cast and kept as feedsRoot,
 * so feedsRoot and getRoot return the same FrameLayout.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import ch.valneza.disco.R;

/**
 * Holds the views of the fragment_feeds layout: the list in its swipe-to-refresh layout, the
 * loading view and the error state with its retry button.
 */
public final class FragmentFeedsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button feedsErrorRetryButton;

  @NonNull
  public final TextView feedsErrorTextView;

  @NonNull
  public final LinearLayout feedsErrorView;

  @NonNull
  public final ProgressBar feedsLoadingView;

  @NonNull
  public final RecyclerView feedsRecyclerView;

  @NonNull
  public final FrameLayout feedsRoot;

  @NonNull
  public final SwipeRefreshLayout feedsSwipeRefreshLayout;

  private FragmentFeedsBinding(@NonNull FrameLayout rootView,
      @NonNull Button feedsErrorRetryButton, @NonNull TextView feedsErrorTextView,
      @NonNull LinearLayout feedsErrorView, @NonNull ProgressBar feedsLoadingView,
      @NonNull RecyclerView feedsRecyclerView, @NonNull FrameLayout feedsRoot,
      @NonNull SwipeRefreshLayout feedsSwipeRefreshLayout) {
    this.rootView = rootView;
    this.feedsErrorRetryButton = feedsErrorRetryButton;
    this.feedsErrorTextView = feedsErrorTextView;
    this.feedsErrorView = feedsErrorView;
    this.feedsLoadingView = feedsLoadingView;
    this.feedsRecyclerView = feedsRecyclerView;
    this.feedsRoot = feedsRoot;
    this.feedsSwipeRefreshLayout = feedsSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true it must be non-null, and
    // because addView runs before bind checks the children, a bind that throws leaves the view
    // attached.
    View root = inflater.inflate(R.layout.fragment_feeds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress; after a break it names the first missing view.
    int id;
    missingId: {
      id = R.id.feedsErrorRetryButton;
      // rootView.findViewById also tests the root itself, so an id set on the root would satisfy
      // this lookup.
      Button feedsErrorRetryButton = rootView.findViewById(id);
      if (feedsErrorRetryButton == null) {
        break missingId;
      }

      id = R.id.feedsErrorTextView;
      TextView feedsErrorTextView = rootView.findViewById(id);
      if (feedsErrorTextView == null) {
        break missingId;
      }

      id = R.id.feedsErrorView;
      LinearLayout feedsErrorView = rootView.findViewById(id);
      if (feedsErrorView == null) {
        break missingId;
      }

      id = R.id.feedsLoadingView;
      ProgressBar feedsLoadingView = rootView.findViewById(id);
      if (feedsLoadingView == null) {
        break missingId;
      }

      id = R.id.feedsRecyclerView;
      RecyclerView feedsRecyclerView = rootView.findViewById(id);
      if (feedsRecyclerView == null) {
        break missingId;
      }

      // feedsRoot is the root cast again. A root that is not a FrameLayout fails here with a
      // ClassCastException, but only after the first five lookups have succeeded.
      FrameLayout feedsRoot = (FrameLayout) rootView;

      id = R.id.feedsSwipeRefreshLayout;
      SwipeRefreshLayout feedsSwipeRefreshLayout = rootView.findViewById(id);
      if (feedsSwipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentFeedsBinding((FrameLayout) rootView, feedsErrorRetryButton,
          feedsErrorTextView, feedsErrorView, feedsLoadingView, feedsRecyclerView, feedsRoot,
          feedsSwipeRefreshLayout);
    }
    // Example: the retry button and error text are present but feedsErrorView is absent. id still
    // holds R.id.feedsErrorView when the break jumps here, so that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
