/*
 * Binds the training fragment's layout to typed fields, so callers can reach its views without
 * repeated lookups. Both inflate overloads end in bind, which looks up nine child views by id in a
 * fixed order and then passes them, with the root, to the private constructor. Each field is final
 * and set once, so an instance reflects exactly one inflated view tree.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentTrainingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView contentDescription;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final View overlayBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final TextView subheader;

  /**
   * Refers to the same RelativeLayout object as rootView, because bind passes the root view for
   * both.
   */
  @NonNull
  public final RelativeLayout trainingRoot;

  private FragmentTrainingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView contentDescription,
      @NonNull LinearLayout dialogLayout, @NonNull TextView header, @NonNull Button leftButton,
      @NonNull View overlayBackground, @NonNull RecyclerView recyclerView,
      @NonNull Button rightButton, @NonNull TextView subheader,
      @NonNull RelativeLayout trainingRoot) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.contentDescription = contentDescription;
    this.dialogLayout = dialogLayout;
    this.header = header;
    this.leftButton = leftButton;
    this.overlayBackground = overlayBackground;
    this.recyclerView = recyclerView;
    this.rightButton = rightButton;
    this.subheader = subheader;
    this.trainingRoot = trainingRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentTrainingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own root rather than parent,
    // which is what bind needs; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_training, parent, false);
    // A true attachToParent with a null parent calls addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id, which
    // skips the constructor and reaches the throw below. Only the first missing view in lookup
    // order is reported.
    missingId: {
      id = com.synotia.kevb.R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_description;
      TextView contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.dialog_layout;
      LinearLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.overlay_background;
      View overlayBackground = ViewBindings.findChildViewById(rootView, id);
      if (overlayBackground == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.rightButton;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.subheader;
      TextView subheader = ViewBindings.findChildViewById(rootView, id);
      if (subheader == null) {
        break missingId;
      }

      // The root doubles as trainingRoot, so no lookup is needed; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout trainingRoot = (RelativeLayout) rootView;

      return new FragmentTrainingBinding((RelativeLayout) rootView, backgroundImage,
          contentDescription, dialogLayout, header, leftButton, overlayBackground, recyclerView,
          rightButton, subheader, trainingRoot);
    }
    // getResourceName formats the id as package:type/entry, so a missing header gives a message
    // ending in id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
