/*
 * Wraps the public_user_overlay layout, whose root is itself the only bound view, so getRoot and
 * publicUserOverlay return the same FrameLayout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synotia.lemon.R;

public final class PublicUserOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout publicUserOverlay;

  private PublicUserOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout publicUserOverlay) {
    this.rootView = rootView;
    this.publicUserOverlay = publicUserOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicUserOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PublicUserOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a parent only contributes layout params; when attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.public_user_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublicUserOverlayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done here: the root view is cast to FrameLayout, and a root of any other
    // type throws ClassCastException.
    FrameLayout publicUserOverlay = (FrameLayout) rootView;

    return new PublicUserOverlayBinding((FrameLayout) rootView, publicUserOverlay);
  }
}
