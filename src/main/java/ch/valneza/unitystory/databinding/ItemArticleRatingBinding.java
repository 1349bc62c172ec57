/*
 * Holds typed references to the views of a rating row and creates them in one of two ways: inflate
 * builds the row from item_article_rating, or bind looks the views up under a view that already
 * exists. Both paths end in bind, which searches for the ten child ids in a fixed order. It fails
 * with an exception naming the first id it cannot find, so a layout that lacks any of these views
 * cannot produce a binding.
 */
package ch.valneza.unitystory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.valneza.unitystory.R;

/**
 * View binding of a rating row: item_article_rating and item_article_rating_video hold the same
 * views.
 */
public final class ItemArticleRatingBinding implements ViewBinding {
  /**
   * The row's top view, handed out by getRoot. bind casts the given root to LinearLayout, so a
   * root of another type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iarDislikeButton;

  @NonNull
  public final ImageView iarDislikeIconImageView;

  @NonNull
  public final TextView iarDislikeRatioTextView;

  @NonNull
  public final ImageView iarLikeButton;

  @NonNull
  public final ImageView iarLikeIconImageView;

  @NonNull
  public final TextView iarLikeRatioTextView;

  /**
   * The progress bar of a rating request. It must exist in the layout like every other field,
   * since bind accepts no missing view.
   */
  @NonNull
  public final ProgressBar iarRateProgressbar;

  @NonNull
  public final TextView iarRatingTitleTextView;

  /**
   * The row container of the results. It is found by id, so it must sit below the root and cannot
   * be the root itself.
   */
  @NonNull
  public final LinearLayout iarResultRowContainerView;

  @NonNull
  public final TextView iarSumOfVotesTextView;

  /**
   * Only bind calls this constructor, and only after all ten lookups have returned a view, so no
   * field is ever null.
   */
  private ItemArticleRatingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iarDislikeButton,
      @NonNull ImageView iarDislikeIconImageView,
      @NonNull TextView iarDislikeRatioTextView,
      @NonNull ImageView iarLikeButton,
      @NonNull ImageView iarLikeIconImageView,
      @NonNull TextView iarLikeRatioTextView,
      @NonNull ProgressBar iarRateProgressbar,
      @NonNull TextView iarRatingTitleTextView,
      @NonNull LinearLayout iarResultRowContainerView,
      @NonNull TextView iarSumOfVotesTextView) {
    this.rootView = rootView;
    this.iarDislikeButton = iarDislikeButton;
    this.iarDislikeIconImageView = iarDislikeIconImageView;
    this.iarDislikeRatioTextView = iarDislikeRatioTextView;
    this.iarLikeButton = iarLikeButton;
    this.iarLikeIconImageView = iarLikeIconImageView;
    this.iarLikeRatioTextView = iarLikeRatioTextView;
    this.iarRateProgressbar = iarRateProgressbar;
    this.iarRatingTitleTextView = iarRatingTitleTextView;
    this.iarResultRowContainerView = iarResultRowContainerView;
    this.iarSumOfVotesTextView = iarSumOfVotesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ItemArticleRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params. Attaching is
    // done separately below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_article_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each child by id below rootView; the root itself is not searched. The first lookup that
   * returns null stops the search.
   */
  @NonNull
  public static ItemArticleRatingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // A break out of this labelled block skips the return and falls through to the exception
    // below.
    missingId: {
      id = R.id.iarDislikeButton;
      ImageView iarDislikeButton = ViewBindings.findChildViewById(rootView, id);
      if (iarDislikeButton == null) {
        break missingId;
      }

      id = R.id.iarDislikeIconImageView;
      ImageView iarDislikeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iarDislikeIconImageView == null) {
        break missingId;
      }

      id = R.id.iarDislikeRatioTextView;
      TextView iarDislikeRatioTextView = ViewBindings.findChildViewById(rootView, id);
      if (iarDislikeRatioTextView == null) {
        break missingId;
      }

      id = R.id.iarLikeButton;
      ImageView iarLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (iarLikeButton == null) {
        break missingId;
      }

      id = R.id.iarLikeIconImageView;
      ImageView iarLikeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iarLikeIconImageView == null) {
        break missingId;
      }

      id = R.id.iarLikeRatioTextView;
      TextView iarLikeRatioTextView = ViewBindings.findChildViewById(rootView, id);
      if (iarLikeRatioTextView == null) {
        break missingId;
      }

      id = R.id.iarRateProgressbar;
      ProgressBar iarRateProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (iarRateProgressbar == null) {
        break missingId;
      }

      id = R.id.iarRatingTitleTextView;
      TextView iarRatingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (iarRatingTitleTextView == null) {
        break missingId;
      }

      id = R.id.iarResultRowContainerView;
      LinearLayout iarResultRowContainerView = ViewBindings.findChildViewById(rootView, id);
      if (iarResultRowContainerView == null) {
        break missingId;
      }

      id = R.id.iarSumOfVotesTextView;
      TextView iarSumOfVotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (iarSumOfVotesTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded.
      return new ItemArticleRatingBinding((LinearLayout) rootView, iarDislikeButton, iarDislikeIconImageView, iarDislikeRatioTextView, iarLikeButton, iarLikeIconImageView, iarLikeRatioTextView, iarRateProgressbar, iarRatingTitleTextView, iarResultRowContainerView, iarSumOfVotesTextView);
    }
    // getResourceName turns the id into text of the form package:id/iarRateProgressbar, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
