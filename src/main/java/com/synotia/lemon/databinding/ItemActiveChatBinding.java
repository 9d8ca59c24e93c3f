/*
 * Gives typed access to one active-chat list item: an avatar, a badge and three text views.
 * inflate creates the item layout and delegates to bind, which finds each child by id in order and
 * fails on the first missing one. Otherwise it wraps the views with the LinearLayout root in a new
 * instance.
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
import com.synotia.lemon.view.CircleImageView;

public final class ItemActiveChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView itemChatAvatarImg;

  @NonNull
  public final TextView itemChatBadge;

  @NonNull
  public final TextView itemChatDate;

  @NonNull
  public final TextView itemChatMessage;

  @NonNull
  public final TextView itemChatName;

  private ItemActiveChatBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView itemChatAvatarImg, @NonNull TextView itemChatBadge,
      @NonNull TextView itemChatDate, @NonNull TextView itemChatMessage,
      @NonNull TextView itemChatName) {
    this.rootView = rootView;
    this.itemChatAvatarImg = itemChatAvatarImg;
    this.itemChatBadge = itemChatBadge;
    this.itemChatDate = itemChatDate;
    this.itemChatMessage = itemChatMessage;
    this.itemChatName = itemChatName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached item; the three-argument overload with a parent lets the root take layout
    // params from that container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the item root that bind expects; parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.item_active_chat, parent, false);
    // A true flag with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActiveChatBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Each null lookup jumps straight to the throw, with id left on the missing view. If
    // itemChatDate is absent, for example, the avatar and badge were already found, but the error
    // names itemChatDate.
    missingId: {
      id = com.synotia.kevb.R.id.itemChatAvatarImg;
      CircleImageView itemChatAvatarImg = ViewBindings.findChildViewById(rootView, id);
      if (itemChatAvatarImg == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemChatBadge;
      TextView itemChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemChatBadge == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemChatDate;
      TextView itemChatDate = ViewBindings.findChildViewById(rootView, id);
      if (itemChatDate == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemChatMessage;
      TextView itemChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemChatMessage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemChatName;
      TextView itemChatName = ViewBindings.findChildViewById(rootView, id);
      if (itemChatName == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemActiveChatBinding((LinearLayout) rootView, itemChatAvatarImg, itemChatBadge,
          itemChatDate, itemChatMessage, itemChatName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
