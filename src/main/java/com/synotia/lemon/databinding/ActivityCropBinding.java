/*
 * Binds the activity_crop layout to typed references for its cookie-cutter image and OK button.
 * inflate builds the view tree and hands it to bind, which resolves both children by id and
 * returns a binding, or throws with the name of the id it could not find. The root must be a
 * LinearLayout, and the container field is that same root object.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.adamstyrc.cookiecutter.CookieCutterImageView;
import com.synotia.lemon.R;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CookieCutterImageView actCropImage;

  @NonNull
  public final Button actCropOkBtn;

  @NonNull
  public final LinearLayout container;

  private ActivityCropBinding(@NonNull LinearLayout rootView,
      @NonNull CookieCutterImageView actCropImage, @NonNull Button actCropOkBtn,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.actCropImage = actCropImage;
    this.actCropOkBtn = actCropOkBtn;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The view is added to it below,
    // and only on request; attachToParent true with a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.actCropImage;
      CookieCutterImageView actCropImage = ViewBindings.findChildViewById(rootView, id);
      if (actCropImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.actCropOkBtn;
      Button actCropOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (actCropOkBtn == null) {
        break missingId;
      }

      // This view is not looked up: it is the root itself, so container and rootView reference one
      // object. A root of another type throws ClassCastException here instead of the missing-view
      // error.
      LinearLayout container = (LinearLayout) rootView;

      return new ActivityCropBinding((LinearLayout) rootView, actCropImage, actCropOkBtn,
          container);
    }
    // This line is reached only through a break, and id still holds the failed lookup. With both
    // views absent, the message names actCropImage, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
