/*
 * Wraps a layout whose root is itself a single TextView, so binding needs no child lookups: bind
 * only checks for null and casts.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synotia.lemon.R;

public final class ItemChatDelimeterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemChatDate;

  private ItemChatDelimeterBinding(@NonNull TextView rootView, @NonNull TextView itemChatDate) {
    this.rootView = rootView;
    this.itemChatDate = itemChatDate;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatDelimeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatDelimeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_delimeter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatDelimeterBinding bind(@NonNull View rootView) {
    // Guards against a null argument even though the parameter is annotated non-null, failing with
    // a message that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // itemChatDate and rootView are the same TextView object; a root of any other view type fails
    // this cast with ClassCastException.
    TextView itemChatDate = (TextView) rootView;

    return new ItemChatDelimeterBinding((TextView) rootView, itemChatDate);
  }
}
