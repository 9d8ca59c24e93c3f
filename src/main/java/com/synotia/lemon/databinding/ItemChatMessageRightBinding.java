/*
 * Binds an outgoing-message list item that exposes only its message text view under a LinearLayout
 * root. inflate builds the layout and passes it to bind, which performs one lookup. bind either
 * returns the binding or throws naming the missing id.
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

public final class ItemChatMessageRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemChatMessage;

  private ItemChatMessageRightBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemChatMessage) {
    this.rootView = rootView;
    this.itemChatMessage = itemChatMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item root rather than parent. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_chat_message_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageRightBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // With a single lookup, a break here always leaves id on itemChatMessage, so that is the only
    // view the error can name.
    missingId: {
      id = com.synotia.kevb.R.id.itemChatMessage;
      TextView itemChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemChatMessage == null) {
        break missingId;
      }

      return new ItemChatMessageRightBinding((LinearLayout) rootView, itemChatMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
