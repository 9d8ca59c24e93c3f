/*
 * Binds an incoming-message list item, holding the message text and sender label under a
 * LinearLayout root. Either inflate path ends in bind. bind looks up the two views in order and
 * throws naming the first one missing, or else builds the binding.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ItemChatMessageLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemChatMessage;

  @NonNull
  public final TextView itemChatSender;

  private ItemChatMessageLeftBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemChatMessage, @NonNull TextView itemChatSender) {
    this.rootView = rootView;
    this.itemChatMessage = itemChatMessage;
    this.itemChatSender = itemChatSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root itself because attachToRoot is false. Attaching happens
    // in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_message_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageLeftBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Both lookups must succeed. If itemChatMessage is missing, the sender lookup never runs and
    // the error names itemChatMessage.
    missingId: {
      id = com.synotia.kevb.R.id.itemChatMessage;
      TextView itemChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemChatMessage == null) {
        break missingId;
      }

      // This id comes from this package's R, while the message id above comes from
      // com.synotia.kevb.R.
      id = R.id.itemChatSender;
      TextView itemChatSender = ViewBindings.findChildViewById(rootView, id);
      if (itemChatSender == null) {
        break missingId;
      }

      return new ItemChatMessageLeftBinding((LinearLayout) rootView, itemChatMessage,
          itemChatSender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
