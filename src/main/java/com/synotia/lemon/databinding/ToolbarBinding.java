/*
 * Binds the toolbar layout, whose root is an AppCompat Toolbar. bind requires seven children by id
 * and treats toolbarAlpha, toolbarBackText and toolbarUserName as optional. Those three are left
 * null when absent, so callers must null-check them. The required lookups stop at the first
 * missing view and throw with its resource name.
 */
package com.synotia.lemon.databinding;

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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.CircleImageView;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final CircleImageView ivToolbarUserProfile;

  /**
   * Refers to the same object as rootView, since bind casts the root itself rather than searching
   * for a child.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Null when the inflated layout has no view with this id; the same holds for toolbarBackText and
   * toolbarUserName.
   */
  @Nullable
  public final View toolbarAlpha;

  @NonNull
  public final RelativeLayout toolbarBack;

  @Nullable
  public final TextView toolbarBackText;

  @NonNull
  public final ImageView toolbarIcon;

  @NonNull
  public final RelativeLayout toolbarSearch;

  @NonNull
  public final RelativeLayout toolbarShare;

  @NonNull
  public final ProgressBar toolbarSpinner;

  @NonNull
  public final LinearLayout toolbarUser;

  @Nullable
  public final TextView toolbarUserName;

  private ToolbarBinding(@NonNull Toolbar rootView,
      @NonNull CircleImageView ivToolbarUserProfile, @NonNull Toolbar toolbar,
      @Nullable View toolbarAlpha, @NonNull RelativeLayout toolbarBack,
      @Nullable TextView toolbarBackText, @NonNull ImageView toolbarIcon,
      @NonNull RelativeLayout toolbarSearch, @NonNull RelativeLayout toolbarShare,
      @NonNull ProgressBar toolbarSpinner, @NonNull LinearLayout toolbarUser,
      @Nullable TextView toolbarUserName) {
    this.rootView = rootView;
    this.ivToolbarUserProfile = ivToolbarUserProfile;
    this.toolbar = toolbar;
    this.toolbarAlpha = toolbarAlpha;
    this.toolbarBack = toolbarBack;
    this.toolbarBackText = toolbarBackText;
    this.toolbarIcon = toolbarIcon;
    this.toolbarSearch = toolbarSearch;
    this.toolbarShare = toolbarShare;
    this.toolbarSpinner = toolbarSpinner;
    this.toolbarUser = toolbarUser;
    this.toolbarUserName = toolbarUserName;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so a non-null parent only sets layout params. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // iv_toolbar_user_profile and toolbarSpinner use ids from this module's R, while the
      // remaining ids come from the kevb R class.
      id = R.id.iv_toolbar_user_profile;
      CircleImageView ivToolbarUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarUserProfile == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a Toolbar throws
      // ClassCastException here, before the remaining lookups run.
      Toolbar toolbar = (Toolbar) rootView;

      // Optional view, may be absent in some layout variants
      View toolbarAlpha = ViewBindings.findChildViewById(rootView,
          com.synotia.kevb.R.id.toolbarAlpha);

      // The optional lookups skip both the id assignment and the null check, so they never cause a
      // break and never change which id the exception names.
      id = com.synotia.kevb.R.id.toolbarBack;
      RelativeLayout toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants
      TextView toolbarBackText = ViewBindings.findChildViewById(rootView,
          com.synotia.kevb.R.id.toolbarBackText);

      id = com.synotia.kevb.R.id.toolbarIcon;
      ImageView toolbarIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.toolbarSearch;
      RelativeLayout toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.toolbarShare;
      RelativeLayout toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      id = R.id.toolbarSpinner;
      ProgressBar toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinner == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.toolbarUser;
      LinearLayout toolbarUser = ViewBindings.findChildViewById(rootView, id);
      if (toolbarUser == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants
      TextView toolbarUserName = ViewBindings.findChildViewById(rootView,
          com.synotia.kevb.R.id.toolbarUserName);

      return new ToolbarBinding((Toolbar) rootView, ivToolbarUserProfile, toolbar, toolbarAlpha,
          toolbarBack, toolbarBackText, toolbarIcon, toolbarSearch, toolbarShare, toolbarSpinner,
          toolbarUser, toolbarUserName);
    }
    // If only toolbarBack is missing, id still holds toolbarBack's id here, because the optional
    // toolbarAlpha lookup before it did not touch id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
