/*
 * Binds the top banner image layout, with its banner and content containers, title, text and
 * image, to typed final fields. inflate creates the view tree and delegates to bind, which
 * resolves all five children in a fixed order. If any child is absent, bind throws instead of
 * returning a partial binding, so every field of a returned instance is non-null.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewTopBannerImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final ImageView imageView;

  private ViewTopBannerImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull TextView content,
      @NonNull LinearLayout contentBox, @NonNull TextView contentTitle,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.content = content;
    this.contentBox = contentBox;
    this.contentTitle = contentTitle;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopBannerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopBannerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes the layout parameters; the
    // explicit addView does the attaching, and it requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_top_banner_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopBannerImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Lookups run in field order and stop at the first failure, leaving id on that child. For
    // example, if banner_layout and content resolve but contentBox does not, the error names
    // contentBox and neither content_title nor imageView is searched.
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      // This id comes from a different resource class than the others; the lookup simply uses
      // whatever integer it holds.
      id = androidx.transition.R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.contentBox;
      LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_title;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after every child is found, so a wrong root type
      // surfaces as ClassCastException rather than as a missing-view error.
      return new ViewTopBannerImageBinding((ConstraintLayout) rootView, bannerLayout, content,
          contentBox, contentTitle, imageView);
    }
    // getResourceName gives the full package:type/entry form, which makes the message identify
    // exactly which id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
