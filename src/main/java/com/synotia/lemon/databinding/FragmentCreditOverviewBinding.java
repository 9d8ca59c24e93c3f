/*
 * Binds the credit overview fragment layout to typed fields: one optional container, one root and
 * five required children. inflate builds the layout and bind resolves the children by id in order.
 * bind throws naming the first required id it cannot find, and otherwise passes every view to the
 * private constructor, which stores them once.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentCreditOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nullable because bind accepts layouts in which this container is absent.
   */
  @Nullable
  public final ConstraintLayout flFragmentCreditOverview;

  @NonNull
  public final LinearLayout linLayPointDetail;

  @NonNull
  public final ProgressBar pbFragmentCreditOverview;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView rvFragmentCreditOverviewContent;

  @NonNull
  public final TextView tvFragmentCreditOverviewError;

  @NonNull
  public final TextView tvFragmentCreditOverviewPoints;

  /**
   * Reached only from bind, after all non-null arguments have been found.
   */
  private FragmentCreditOverviewBinding(@NonNull FrameLayout rootView,
      @Nullable ConstraintLayout flFragmentCreditOverview,
      @NonNull LinearLayout linLayPointDetail, @NonNull ProgressBar pbFragmentCreditOverview,
      @NonNull FrameLayout root, @NonNull RecyclerView rvFragmentCreditOverviewContent,
      @NonNull TextView tvFragmentCreditOverviewError,
      @NonNull TextView tvFragmentCreditOverviewPoints) {
    this.rootView = rootView;
    this.flFragmentCreditOverview = flFragmentCreditOverview;
    this.linLayPointDetail = linLayPointDetail;
    this.pbFragmentCreditOverview = pbFragmentCreditOverview;
    this.root = root;
    this.rvFragmentCreditOverviewContent = rvFragmentCreditOverviewContent;
    this.tvFragmentCreditOverviewError = tvFragmentCreditOverviewError;
    this.tvFragmentCreditOverviewPoints = tvFragmentCreditOverviewPoints;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the view handed to bind is always the
    // layout root; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_credit_overview, parent, false);
    // A true flag with a null parent fails at addView, so callers that pass true must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Optional view, may be absent in some layout variants
      ConstraintLayout flFragmentCreditOverview = ViewBindings.findChildViewById(rootView,
          com.synotia.kevb.R.id.fl_fragment_credit_overview);

      // id is first set here, because the optional lookup above does not record its id; if
      // lin_lay_point_detail is missing, the message names it and the remaining ids are not
      // checked.
      id = com.synotia.kevb.R.id.lin_lay_point_detail;
      LinearLayout linLayPointDetail = ViewBindings.findChildViewById(rootView, id);
      if (linLayPointDetail == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.pb_fragment_credit_overview;
      ProgressBar pbFragmentCreditOverview = ViewBindings.findChildViewById(rootView, id);
      if (pbFragmentCreditOverview == null) {
        break missingId;
      }

      // Cast instead of looked up, because the child search does not match rootView itself.
      FrameLayout root = (FrameLayout) rootView;

      id = com.synotia.kevb.R.id.rv_fragment_credit_overview_content;
      RecyclerView rvFragmentCreditOverviewContent = ViewBindings.findChildViewById(rootView, id);
      if (rvFragmentCreditOverviewContent == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_fragment_credit_overview_error;
      TextView tvFragmentCreditOverviewError = ViewBindings.findChildViewById(rootView, id);
      if (tvFragmentCreditOverviewError == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_fragment_credit_overview_points;
      TextView tvFragmentCreditOverviewPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvFragmentCreditOverviewPoints == null) {
        break missingId;
      }

      // The same FrameLayout is passed as both rootView and root.
      return new FragmentCreditOverviewBinding((FrameLayout) rootView, flFragmentCreditOverview,
          linLayPointDetail, pbFragmentCreditOverview, root, rvFragmentCreditOverviewContent,
          tvFragmentCreditOverviewError, tvFragmentCreditOverviewPoints);
    }
    // The id's resource name becomes part of the message; an id unknown to these resources raises
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
