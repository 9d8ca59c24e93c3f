/*
 * Wraps the fragment_chat_dummy layout, whose RelativeLayout root is the only view it exposes.
 * inflate produces the tree and bind simply casts it, with no child lookups, so binding never
 * fails because an id is missing.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synotia.lemon.R;

public final class FragmentChatDummyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind passes one cast value for both.
   */
  @NonNull
  public final RelativeLayout chatDummyRoot;

  private FragmentChatDummyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chatDummyRoot) {
    this.rootView = rootView;
    this.chatDummyRoot = chatDummyRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatDummyBinding bind(@NonNull View rootView) {
    // The explicit null check gives a clear "rootView" message, since no child lookup runs that
    // would otherwise hit the null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    RelativeLayout chatDummyRoot = (RelativeLayout) rootView;

    return new FragmentChatDummyBinding((RelativeLayout) rootView, chatDummyRoot);
  }
}
