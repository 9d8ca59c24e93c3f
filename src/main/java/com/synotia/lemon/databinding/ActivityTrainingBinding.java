/*
 * Gives typed access to the activity_training layout: a FrameLayout found by dialog_root, a
 * FragmentContainerView found by training_nav_container, and the ConstraintLayout root. inflate
 * reads R.layout.activity_training and passes it to bind. bind checks dialog_root before
 * training_nav_container, so when both are absent the exception names dialog_root. The public root
 * field and getRoot() return the same ConstraintLayout object.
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

import com.synotia.lemon.R;

public final class ActivityTrainingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout dialogRoot;

  /**
   * This is the same object as rootView, taken by casting the view given to bind rather than by a
   * child lookup, so it can never be the id reported as missing.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FragmentContainerView trainingNavContainer;

  private ActivityTrainingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout dialogRoot, @NonNull ConstraintLayout root,
      @NonNull FragmentContainerView trainingNavContainer) {
    this.rootView = rootView;
    this.dialogRoot = dialogRoot;
    this.root = root;
    this.trainingNavContainer = trainingNavContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attaching off yields a detached root, which the caller must add to a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only lends layout params at this step. Attaching happens below and
    // only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_training, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.dialog_root;
      FrameLayout dialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoot == null) {
        break missingId;
      }

      // The cast runs before the training_nav_container lookup. A root that is not a
      // ConstraintLayout therefore throws ClassCastException even when that container is also
      // missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // This id comes from the app's R while dialog_root comes from com.synotia.kevb.R. Both
      // must resolve inside rootView.
      id = R.id.training_nav_container;
      FragmentContainerView trainingNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (trainingNavContainer == null) {
        break missingId;
      }

      return new ActivityTrainingBinding((ConstraintLayout) rootView, dialogRoot, root,
          trainingNavContainer);
    }
    // getResourceName turns the int id back into a "package:type/name" string. id holds whichever
    // value was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
