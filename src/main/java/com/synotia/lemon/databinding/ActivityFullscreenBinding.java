/*
 * Binds the activity_fullscreen layout to its zoomable picture view, toolbar and share area.
 * inflate builds the tree and passes it to bind, which resolves those three children by id in that
 * order. It returns a binding, or throws naming the first one absent. The container field is the
 * root LinearLayout itself.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.synotia.lemon.R;

public final class ActivityFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhotoView actFullScreenPicture;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarShare;

  private ActivityFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull PhotoView actFullScreenPicture, @NonNull LinearLayout container,
      @NonNull Toolbar toolbar, @NonNull RelativeLayout toolbarShare) {
    this.rootView = rootView;
    this.actFullScreenPicture = actFullScreenPicture;
    this.container = container;
    this.toolbar = toolbar;
    this.toolbarShare = toolbarShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is used only for layout params. attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.actFullScreenPicture;
      PhotoView actFullScreenPicture = ViewBindings.findChildViewById(rootView, id);
      if (actFullScreenPicture == null) {
        break missingId;
      }

      // This is taken from the root rather than looked up, so it succeeds whenever the cast does.
      // Placing it between lookups does not change which missing id gets reported.
      LinearLayout container = (LinearLayout) rootView;

      id = com.synotia.kevb.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.toolbarShare;
      RelativeLayout toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      // rootView is cast twice, once for container and once for the private root field, so both
      // fields reference the same LinearLayout.
      return new ActivityFullscreenBinding((LinearLayout) rootView, actFullScreenPicture, container,
          toolbar, toolbarShare);
    }
    // The message carries the full resource name of the failing id. For example, a missing toolbar
    // yields text ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
