/*
 * Binds the fragment_seminar layout to typed view fields. inflate loads the layout without
 * attaching it, adds it to the parent only on request, and hands the result to bind. bind looks up
 * each required child by id and either builds the binding or throws naming the first id it could
 * not find. The root FrameLayout is returned by getRoot and also exposed as the public root field,
 * so both refer to the same object. A built binding has every field final and non-null, so callers
 * can use the views without checks.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

/**
 * Holds references into one inflated fragment_seminar tree. Instances come only from bind, because
 * the constructor is private.
 */
public final class FragmentSeminarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * Same object as rootView, cast to FrameLayout in bind. It is public, while rootView is
   * reachable only through getRoot.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout seminarActionLayout;

  @NonNull
  public final ImageView seminarBackgroundImage;

  @NonNull
  public final TextView seminarDescription;

  @NonNull
  public final RecyclerView seminarGrid;

  @NonNull
  public final TextView seminarSubtitle;

  @NonNull
  public final TextView seminarTitle;

  private FragmentSeminarBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull FrameLayout root,
      @NonNull FrameLayout seminarActionLayout, @NonNull ImageView seminarBackgroundImage,
      @NonNull TextView seminarDescription, @NonNull RecyclerView seminarGrid,
      @NonNull TextView seminarSubtitle, @NonNull TextView seminarTitle) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.root = root;
    this.seminarActionLayout = seminarActionLayout;
    this.seminarBackgroundImage = seminarBackgroundImage;
    this.seminarDescription = seminarDescription;
    this.seminarGrid = seminarGrid;
    this.seminarSubtitle = seminarSubtitle;
    this.seminarTitle = seminarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeminarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeminarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach. With true,
    // LayoutInflater would return the parent instead of the layout root, which bind needs. Passing
    // the parent still lets layout params be built for it, and the attach is then done by addView.
    View root = inflater.inflate(R.layout.fragment_seminar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeminarBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // A break jumps past the return to the code after the block, with id still holding the
    // constant of the lookup that failed.
    missingId: {
      id = com.synotia.kevb.R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Unchecked cast: a rootView that is not a FrameLayout throws ClassCastException here, after
      // header_layout was already found.
      FrameLayout root = (FrameLayout) rootView;

      id = com.synotia.kevb.R.id.seminar_action_layout;
      FrameLayout seminarActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (seminarActionLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_background_image;
      ImageView seminarBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (seminarBackgroundImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_description;
      TextView seminarDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_grid;
      RecyclerView seminarGrid = ViewBindings.findChildViewById(rootView, id);
      if (seminarGrid == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_subtitle;
      TextView seminarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (seminarSubtitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_title;
      TextView seminarTitle = ViewBindings.findChildViewById(rootView, id);
      if (seminarTitle == null) {
        break missingId;
      }

      // Reached only when all six child lookups returned views.
      return new FragmentSeminarBinding((FrameLayout) rootView, headerLayout, root,
          seminarActionLayout, seminarBackgroundImage, seminarDescription, seminarGrid,
          seminarSubtitle, seminarTitle);
    }
    // getResourceName turns the failing numeric id into its full package:type/entry name, so the
    // message says which view is absent instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
