/*
 * Binds a row holding a dialogPrivacy button, a dialogTac button and a Space, inside a
 * LinearLayout root. inflate builds the row, and bind looks up the three views in order, throwing
 * on the first one it cannot find. When all three are present, bind wraps them with the root in a
 * new instance.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ItemDefaultLoginLegalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space dialogButtonSpace;

  @NonNull
  public final Button dialogPrivacy;

  @NonNull
  public final Button dialogTac;

  private ItemDefaultLoginLegalBinding(@NonNull LinearLayout rootView,
      @NonNull Space dialogButtonSpace, @NonNull Button dialogPrivacy, @NonNull Button dialogTac) {
    this.rootView = rootView;
    this.dialogButtonSpace = dialogButtonSpace;
    this.dialogPrivacy = dialogPrivacy;
    this.dialogTac = dialogTac;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDefaultLoginLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDefaultLoginLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the row's own root. A true
    // attachToParent needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_default_login_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDefaultLoginLegalBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // This id comes from this package's R, while the two buttons use com.synotia.kevb.R.
      // Each must be present in the inflated layout.
      id = R.id.dialogButtonSpace;
      Space dialogButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSpace == null) {
        break missingId;
      }

      // Reached only after the Space was found. If this button is missing, the error names
      // dialog_privacy and dialogTac is never looked up.
      id = com.synotia.kevb.R.id.dialog_privacy;
      Button dialogPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (dialogPrivacy == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.dialog_tac;
      Button dialogTac = ViewBindings.findChildViewById(rootView, id);
      if (dialogTac == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException after all three
      // lookups have passed.
      return new ItemDefaultLoginLegalBinding((LinearLayout) rootView, dialogButtonSpace,
          dialogPrivacy, dialogTac);
    }
    // getResourceName formats the failing id as package:id/entry, such as one ending in
    // id/dialog_tac when only the last button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
