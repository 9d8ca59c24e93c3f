/*
 * Binds a layout that has no children to look up, so its root is exposed both through getRoot and
 * through a public field. bind only checks for null and casts; it never searches by id, so it
 * cannot throw the missing-view error used by the other bindings.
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

public final class FragmentForumDummyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as rootView, because bind passes one cast value to both.
   */
  @NonNull
  public final RelativeLayout dummyForumRoot;

  private FragmentForumDummyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dummyForumRoot) {
    this.rootView = rootView;
    this.dummyForumRoot = dummyForumRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForumDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the layout root; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forum_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumDummyBinding bind(@NonNull View rootView) {
    // Casting null does not throw in Java, so without this check bind would return a binding whose
    // fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout fails here with ClassCastException.
    RelativeLayout dummyForumRoot = (RelativeLayout) rootView;

    return new FragmentForumDummyBinding((RelativeLayout) rootView, dummyForumRoot);
  }
}
