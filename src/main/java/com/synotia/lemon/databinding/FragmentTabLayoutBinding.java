/*
 * Binds the fragment_tab_layout layout, a FrameLayout root holding a TabLayout and a ViewPager.
 * inflate loads the layout detached, adds it to the parent on request, and calls bind. bind takes
 * the root itself as dialogRoot, then requires both children by id, throwing with the resource
 * name of the first one absent. getRoot and dialogRoot return the same object.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synotia.lemon.R;

public final class FragmentTabLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root FrameLayout itself, not a child found by id.
   */
  @NonNull
  public final FrameLayout dialogRoot;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentTabLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout dialogRoot,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.dialogRoot = dialogRoot;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate returns the layout root rather than the parent. addView below
    // performs the requested attach.
    View root = inflater.inflate(R.layout.fragment_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      // Cast before any lookup. A root that is not a FrameLayout fails here with
      // ClassCastException, never with the missing-view error.
      FrameLayout dialogRoot = (FrameLayout) rootView;

      id = com.synotia.kevb.R.id.tabLayout;
      // The lookup runs by id and needs no cast; the result type is taken from the variable it is
      // assigned to.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when both children were found.
      return new FragmentTabLayoutBinding((FrameLayout) rootView, dialogRoot, tabLayout, viewPager);
    }
    // Names whichever of tabLayout or viewPager was missing, in full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
