/*
 * Turns the story screen's container layout into an object with one final field per view it needs.
 * There are two ways in: inflate() expands the layout and passes its root to bind(), which finds
 * each child by id and then calls the constructor, or a caller passes views it already has
 * straight to the constructor. bind() stops at the first view it cannot find and throws, so any
 * binding it returns holds every view. getRoot() hands back the CoordinatorLayout at the top of
 * the tree.
 */
package ch.valneza.disco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ch.valneza.disco.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Typed handles to the views of fragment_story_details_container: the story toolbar (back,
 * category title, comments, bookmark, share) in its app bar, and the container the story goes in.
 * The story screen builds it by hand from the views it looks up (the constructor is public).
 */
public final class StoryDetailsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(); bind() fills it by casting the view it was given, not by an id
   * lookup.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout fpcRootContainer;

  @NonNull
  public final AppBarLayout fsdcAppBar;

  @NonNull
  public final ImageView fsdcBackButton;

  @NonNull
  public final TextView fsdcCommentsCountTextView;

  @NonNull
  public final ImageView fsdcCommentsImageView;

  @NonNull
  public final ImageView fsdcShareImageView;

  @NonNull
  public final TextView fsdcTextView;

  @NonNull
  public final ConstraintLayout tbvContainerRelativeLayout;

  @NonNull
  public final ImageView vstBookmarkImageView;

  public StoryDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout fpcRootContainer,
      @NonNull AppBarLayout fsdcAppBar,
      @NonNull ImageView fsdcBackButton,
      @NonNull TextView fsdcCommentsCountTextView,
      @NonNull ImageView fsdcCommentsImageView,
      @NonNull ImageView fsdcShareImageView,
      @NonNull TextView fsdcTextView,
      @NonNull ConstraintLayout tbvContainerRelativeLayout,
      @NonNull ImageView vstBookmarkImageView) {
    this.rootView = rootView;
    this.fpcRootContainer = fpcRootContainer;
    this.fsdcAppBar = fsdcAppBar;
    this.fsdcBackButton = fsdcBackButton;
    this.fsdcCommentsCountTextView = fsdcCommentsCountTextView;
    this.fsdcCommentsImageView = fsdcCommentsImageView;
    this.fsdcShareImageView = fsdcShareImageView;
    this.fsdcTextView = fsdcTextView;
    this.tbvContainerRelativeLayout = tbvContainerRelativeLayout;
    this.vstBookmarkImageView = vstBookmarkImageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has nothing to resolve its layout attributes against and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false and the root is added by hand, so it joins the parent at most
    // once; the parent is still passed so the root's layout params are made for it. attachToParent
    // true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_story_details_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryDetailsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the id of the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.fpcRootContainer;
      // findChildViewById searches beneath rootView and never matches rootView itself. Lookups
      // follow field order and the first miss ends the block, so the views after it are not
      // checked.
      LinearLayout fpcRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (fpcRootContainer == null) {
        break missingId;
      }

      id = R.id.fsdcAppBar;
      AppBarLayout fsdcAppBar = ViewBindings.findChildViewById(rootView, id);
      if (fsdcAppBar == null) {
        break missingId;
      }

      id = R.id.fsdcBackButton;
      ImageView fsdcBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fsdcBackButton == null) {
        break missingId;
      }

      id = R.id.fsdcCommentsCountTextView;
      TextView fsdcCommentsCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (fsdcCommentsCountTextView == null) {
        break missingId;
      }

      id = R.id.fsdcCommentsImageView;
      ImageView fsdcCommentsImageView = ViewBindings.findChildViewById(rootView, id);
      if (fsdcCommentsImageView == null) {
        break missingId;
      }

      id = R.id.fsdcShareImageView;
      ImageView fsdcShareImageView = ViewBindings.findChildViewById(rootView, id);
      if (fsdcShareImageView == null) {
        break missingId;
      }

      id = R.id.fsdcTextView;
      TextView fsdcTextView = ViewBindings.findChildViewById(rootView, id);
      if (fsdcTextView == null) {
        break missingId;
      }

      id = R.id.tbvContainerRelativeLayout;
      ConstraintLayout tbvContainerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (tbvContainerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.vstBookmarkImageView;
      ImageView vstBookmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (vstBookmarkImageView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout's top view is not a CoordinatorLayout.
      return new StoryDetailsBinding((CoordinatorLayout) rootView, fpcRootContainer, fsdcAppBar, fsdcBackButton, fsdcCommentsCountTextView, fsdcCommentsImageView, fsdcShareImageView, fsdcTextView, tbvContainerRelativeLayout, vstBookmarkImageView);
    }
    // getResourceName gives the id's package:type/entry name, so a missing app bar is reported as
    // the app's package followed by :id/fsdcAppBar. The error is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
