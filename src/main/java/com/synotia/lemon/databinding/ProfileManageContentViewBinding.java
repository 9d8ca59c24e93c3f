/*
 * Holds direct references to the six child views of the profile_manage_content_view layout, so
 * callers can reach them without repeated lookups. Either inflate overload builds the view tree
 * and passes its root to bind. bind finds each required child by id, fails on the first one that
 * is missing, and otherwise builds the instance through the private constructor. The fields are
 * final, so one instance stays tied to the one view tree it was bound to.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.RoundedCornerImageView;

public final class ProfileManageContentViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView contentDescription;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileType;

  @NonNull
  public final View selectableBackground;

  @NonNull
  public final RoundedCornerImageView thumbnail;

  private ProfileManageContentViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chevron, @NonNull TextView contentDescription, @NonNull TextView fileSize,
      @NonNull TextView fileType, @NonNull View selectableBackground,
      @NonNull RoundedCornerImageView thumbnail) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.contentDescription = contentDescription;
    this.fileSize = fileSize;
    this.fileType = fileType;
    this.selectableBackground = selectableBackground;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileManageContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileManageContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attaching, so a non-null parent only supplies
    // layout params here. The addView call below does the attaching, and parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_manage_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileManageContentViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before the null check, so a break leaves id holding the first
    // missing view's id. Lookups run in field order, so with chevron and thumbnail both absent the
    // error names chevron.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      // From here on the ids come from the kevb R class, while chevron's id comes from this
      // module's R.
      id = com.synotia.kevb.R.id.content_description;
      TextView contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.fileType;
      TextView fileType = ViewBindings.findChildViewById(rootView, id);
      if (fileType == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.selectable_background;
      View selectableBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectableBackground == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.thumbnail;
      RoundedCornerImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ProfileManageContentViewBinding((ConstraintLayout) rootView, chevron,
          contentDescription, fileSize, fileType, selectableBackground, thumbnail);
    }
    // getResourceName returns the package:type/entry form, so a missing chevron gives a message
    // ending in id/chevron.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
