/*
 * Binds the fragment_top_banner layout, whose root is a ConstraintLayout holding two image
 * buttons, a guideline and a ViewPager. inflate loads the layout detached, adds it to the parent
 * on request, and calls bind. bind requires all four children by id, stopping at the first absent
 * one and throwing with its resource name. The root is cast only once every lookup has succeeded.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.synotia.lemon.R;

public final class FragmentTopBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton arrowLeft;

  @NonNull
  public final ImageButton arrowRight;

  /**
   * Guideline is a View subclass, so it is found by the same child lookup and is required like the
   * others.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ViewPager topBannerVp;

  private FragmentTopBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton arrowLeft, @NonNull ImageButton arrowRight, @NonNull Guideline guideline,
      @NonNull ViewPager topBannerVp) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.guideline = guideline;
    this.topBannerVp = topBannerVp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_top_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopBannerBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      // Lookups stop at the first missing view, so only that view's id reaches the error.
      id = com.synotia.kevb.R.id.arrow_left;
      ImageButton arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.arrow_right;
      ImageButton arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      // guideline's id comes from com.synotia.lemon.R, while the other ids here come from
      // com.synotia.kevb.R. Each lookup uses exactly the constant written on its line.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.top_banner_vp;
      ViewPager topBannerVp = ViewBindings.findChildViewById(rootView, id);
      if (topBannerVp == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups. A non-ConstraintLayout root that
      // contains all four children throws ClassCastException at this point.
      return new FragmentTopBannerBinding((ConstraintLayout) rootView, arrowLeft, arrowRight,
          guideline, topBannerVp);
    }
    // id keeps whichever constant failed, including the guideline constant, so the message can
    // name any of the four views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
