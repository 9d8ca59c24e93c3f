/*
 * Binds an incoming-photo list item: an image view and a sender label inside a LinearLayout root.
 * Both inflate overloads funnel into bind. bind finds the two children by id, stops at the first
 * one absent, and otherwise builds the binding around the cast root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ItemChatPhotoLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemChatImage;

  @NonNull
  public final TextView itemChatSender;

  private ItemChatPhotoLeftBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemChatImage, @NonNull TextView itemChatSender) {
    this.rootView = rootView;
    this.itemChatImage = itemChatImage;
    this.itemChatSender = itemChatSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatPhotoLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the item is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatPhotoLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the item root; parent, when given, only shapes
    // layout params until addView below.
    View root = inflater.inflate(R.layout.item_chat_photo_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatPhotoLeftBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // A missing view breaks out with id still holding its id. For example, a layout with an image
    // but no sender label yields an error naming itemChatSender.
    missingId: {
      id = com.synotia.kevb.R.id.itemChatImage;
      ImageView itemChatImage = ViewBindings.findChildViewById(rootView, id);
      if (itemChatImage == null) {
        break missingId;
      }

      // The sender id resolves through this package's R, while the image id above uses
      // com.synotia.kevb.R.
      id = R.id.itemChatSender;
      TextView itemChatSender = ViewBindings.findChildViewById(rootView, id);
      if (itemChatSender == null) {
        break missingId;
      }

      return new ItemChatPhotoLeftBinding((LinearLayout) rootView, itemChatImage, itemChatSender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
