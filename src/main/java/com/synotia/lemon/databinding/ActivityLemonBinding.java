/*
 * Binds the activity_lemon layout, whose root is a ConstraintLayout, to its bottom navigation bar,
 * dialog frame and fragment container. inflate produces the tree and bind checks the three
 * children in order, throwing for the first one absent. The root field is the root view itself,
 * not a separate child.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synotia.lemon.R;

public final class ActivityLemonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout dialogRoot;

  @NonNull
  public final FragmentContainerView navigationContainer;

  @NonNull
  public final ConstraintLayout root;

  private ActivityLemonBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout dialogRoot,
      @NonNull FragmentContainerView navigationContainer, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.dialogRoot = dialogRoot;
    this.navigationContainer = navigationContainer;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLemonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLemonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without adding the view. The add happens
    // below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_lemon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLemonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // id is written before each search so that, after a break, getResourceName receives the id
      // of the lookup that failed and not a stale one.
      id = com.synotia.kevb.R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.dialogRoot;
      FrameLayout dialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoot == null) {
        break missingId;
      }

      // This id is read from com.synotia.lemon.R, while the other lookups here read
      // com.synotia.kevb.R.
      id = R.id.navigation_container;
      FragmentContainerView navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // There is no lookup here: root and rootView end up as the same ConstraintLayout. A root of
      // any other type throws ClassCastException rather than the missing-view error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new ActivityLemonBinding((ConstraintLayout) rootView, bottomNavigation, dialogRoot,
          navigationContainer, root);
    }
    // If navigation_container is the view that is missing, id holds the value from
    // com.synotia.lemon.R, and that is the id whose name is resolved for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
