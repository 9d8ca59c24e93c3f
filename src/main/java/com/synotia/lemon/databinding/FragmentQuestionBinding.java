/*
 * Binds the question screen: a LinearLayout root with eleven required children and three optional
 * layouts. Two different progress bar types are bound: the project's own ProgressBar class and the
 * platform widget. bind looks children up in a fixed order. Each required miss jumps straight to
 * the exception with that child's id, while optional misses just leave null. The inflate overloads
 * inflate the layout, optionally attach it and then delegate to bind.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.generic.ProgressBar;

public final class FragmentQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnQuestionExplanation;

  @NonNull
  public final Button btnQuestionNext;

  @NonNull
  public final ImageView ivQuestionImage;

  /**
   * Nullable because bind does not check it; null when the inflated layout has no view with this
   * id, as with ll and scrollView.
   */
  @Nullable
  public final LinearLayout layoutBottomDynamic;

  @Nullable
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llQuestionContent;

  /**
   * The project's own ProgressBar from the imported generic package, not the platform widget.
   */
  @NonNull
  public final ProgressBar pbQuestion;

  @NonNull
  public final TextView remainingTime;

  @NonNull
  public final ConstraintLayout remainingTimeContainer;

  @Nullable
  public final NestedScrollView scrollView;

  /**
   * Fully qualified because the simple name ProgressBar already refers to the imported project
   * class.
   */
  @NonNull
  public final android.widget.ProgressBar timerProgressBar;

  @NonNull
  public final TextView tvQuestionMultiHint;

  @NonNull
  public final TextView tvQuestionProgress;

  @NonNull
  public final TextView tvQuestionTitle;

  private FragmentQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnQuestionExplanation, @NonNull Button btnQuestionNext,
      @NonNull ImageView ivQuestionImage, @Nullable LinearLayout layoutBottomDynamic,
      @Nullable LinearLayout ll, @NonNull LinearLayout llQuestionContent,
      @NonNull ProgressBar pbQuestion, @NonNull TextView remainingTime,
      @NonNull ConstraintLayout remainingTimeContainer, @Nullable NestedScrollView scrollView,
      @NonNull android.widget.ProgressBar timerProgressBar, @NonNull TextView tvQuestionMultiHint,
      @NonNull TextView tvQuestionProgress, @NonNull TextView tvQuestionTitle) {
    this.rootView = rootView;
    this.btnQuestionExplanation = btnQuestionExplanation;
    this.btnQuestionNext = btnQuestionNext;
    this.ivQuestionImage = ivQuestionImage;
    this.layoutBottomDynamic = layoutBottomDynamic;
    this.ll = ll;
    this.llQuestionContent = llQuestionContent;
    this.pbQuestion = pbQuestion;
    this.remainingTime = remainingTime;
    this.remainingTimeContainer = remainingTimeContainer;
    this.scrollView = scrollView;
    this.timerProgressBar = timerProgressBar;
    this.tvQuestionMultiHint = tvQuestionMultiHint;
    this.tvQuestionProgress = tvQuestionProgress;
    this.tvQuestionTitle = tvQuestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the explicit addView does that when requested, and it
    // throws a NullPointerException if parent is null at that point.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionBinding bind(@NonNull View rootView) {
    // Required children are checked in order; optional ones may be null.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.btn_question_explanation;
      Button btnQuestionExplanation = ViewBindings.findChildViewById(rootView, id);
      if (btnQuestionExplanation == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.btn_question_next;
      Button btnQuestionNext = ViewBindings.findChildViewById(rootView, id);
      if (btnQuestionNext == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.iv_question_image;
      ImageView ivQuestionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionImage == null) {
        break missingId;
      }

      // Optional lookups like this one skip the null check, so a miss carries on to the next child
      // instead of aborting.
      id = R.id.layout_bottom_dynamic;
      LinearLayout layoutBottomDynamic = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);

      id = com.synotia.kevb.R.id.ll_question_content;
      LinearLayout llQuestionContent = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionContent == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.pb_question;
      // The lookup casts to the project's ProgressBar, so a view that is not an instance of that
      // class under pb_question fails with a ClassCastException.
      ProgressBar pbQuestion = ViewBindings.findChildViewById(rootView, id);
      if (pbQuestion == null) {
        break missingId;
      }

      // remainingTime, remainingTimeContainer and timerProgressBar use ids from the app's R class,
      // while most other lookups here use com.synotia.kevb.R.
      id = R.id.remainingTime;
      TextView remainingTime = ViewBindings.findChildViewById(rootView, id);
      if (remainingTime == null) {
        break missingId;
      }

      id = R.id.remainingTimeContainer;
      ConstraintLayout remainingTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeContainer == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.scroll_view;
      // Optional as well; a layout without a scroll view still binds.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.timerProgressBar;
      // Typed as the platform widget, unlike pbQuestion, so the layout's timer view only needs to
      // be an android.widget.ProgressBar.
      android.widget.ProgressBar timerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (timerProgressBar == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_question_multi_hint;
      TextView tvQuestionMultiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionMultiHint == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_question_progress;
      TextView tvQuestionProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionProgress == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.tv_question_title;
      TextView tvQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTitle == null) {
        break missingId;
      }

      // The root cast happens only after every required lookup has passed; a non-LinearLayout root
      // then fails with a ClassCastException.
      return new FragmentQuestionBinding((LinearLayout) rootView, btnQuestionExplanation,
          btnQuestionNext, ivQuestionImage, layoutBottomDynamic, ll, llQuestionContent, pbQuestion,
          remainingTime, remainingTimeContainer, scrollView, timerProgressBar, tvQuestionMultiHint,
          tvQuestionProgress, tvQuestionTitle);
    }
    // Optional lookups also overwrite id, yet the report stays correct because each break follows
    // its own assignment. A missing tv_question_title is reported as tv_question_title, even
    // though scroll_view was assigned earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
