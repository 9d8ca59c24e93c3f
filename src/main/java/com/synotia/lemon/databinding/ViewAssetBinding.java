/*
 * Binds the view_asset layout, a CardView root with eight required children: a RelativeLayout,
 * three ImageViews, a nested CardView, a ProgressBar and two TextViews. inflate creates the tree,
 * and bind resolves each child by id in field order, throwing on the first one that is absent. A
 * returned instance therefore has every field set.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.generic.ProgressBar;

public final class ViewAssetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout backgroundColor;

  @NonNull
  public final ImageView ivAssetBackground;

  @NonNull
  public final ImageView ivAssetContentType;

  @NonNull
  public final ImageView ivAssetStatus;

  @NonNull
  public final CardView mandatoryIcon;

  /**
   * Typed as ProgressBar from the generic package rather than android.widget.ProgressBar. bind's
   * assignment throws ClassCastException if the view with the pb_asset id is of another class.
   */
  @NonNull
  public final ProgressBar pbAsset;

  @NonNull
  public final TextView tvAssetSubtitle;

  @NonNull
  public final TextView tvAssetTitle;

  /**
   * Called only from bind, after all eight lookups have returned non-null.
   */
  private ViewAssetBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout backgroundColor, @NonNull ImageView ivAssetBackground,
      @NonNull ImageView ivAssetContentType, @NonNull ImageView ivAssetStatus,
      @NonNull CardView mandatoryIcon, @NonNull ProgressBar pbAsset,
      @NonNull TextView tvAssetSubtitle, @NonNull TextView tvAssetTitle) {
    this.rootView = rootView;
    this.backgroundColor = backgroundColor;
    this.ivAssetBackground = ivAssetBackground;
    this.ivAssetContentType = ivAssetContentType;
    this.ivAssetStatus = ivAssetStatus;
    this.mandatoryIcon = mandatoryIcon;
    this.pbAsset = pbAsset;
    this.tvAssetSubtitle = tvAssetSubtitle;
    this.tvAssetTitle = tvAssetTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so with attachToParent true parent must not be null.
    // With false, a given parent only shapes layout params.
    View root = inflater.inflate(R.layout.view_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAssetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The eight lookups run in field order and each sets id first. If both mandatory_icon and
    // tv_asset_title are missing, the exception names mandatory_icon because it is checked
    // earlier.
    missingId: {
      id = com.synotia.kevb.R.id.background_color;
      RelativeLayout backgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.iv_asset_background;
      ImageView ivAssetBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivAssetBackground == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.iv_asset_content_type;
      ImageView ivAssetContentType = ViewBindings.findChildViewById(rootView, id);
      if (ivAssetContentType == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.iv_asset_status;
      ImageView ivAssetStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivAssetStatus == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mandatory_icon;
      CardView mandatoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.pb_asset;
      ProgressBar pbAsset = ViewBindings.findChildViewById(rootView, id);
      if (pbAsset == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_asset_subtitle;
      TextView tvAssetSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetSubtitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_asset_title;
      TextView tvAssetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetTitle == null) {
        break missingId;
      }

      // The cast to CardView throws ClassCastException if the layout root is some other view type.
      return new ViewAssetBinding((CardView) rootView, backgroundColor, ivAssetBackground,
          ivAssetContentType, ivAssetStatus, mandatoryIcon, pbAsset, tvAssetSubtitle,
          tvAssetTitle);
    }
    // Builds the message from the resource name of the id left by the break, such as one ending in
    // id/pb_asset when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
