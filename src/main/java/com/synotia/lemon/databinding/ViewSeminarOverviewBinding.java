/*
 * Binds the three buttons of the seminar overview layout to typed final fields, so callers reach
 * them without repeated lookups. inflate builds the layout and hands it to bind, while bind also
 * works on a view inflated elsewhere; either way every child is resolved once, up front.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewSeminarOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBooked;

  @NonNull
  public final Button buttonFinished;

  @NonNull
  public final Button buttonNoted;

  private ViewSeminarOverviewBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBooked,
      @NonNull Button buttonFinished, @NonNull Button buttonNoted) {
    this.rootView = rootView;
    this.buttonBooked = buttonBooked;
    this.buttonFinished = buttonFinished;
    this.buttonNoted = buttonNoted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeminarOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeminarOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself; parent only supplies
    // matching layout parameters, and attaching happens below. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.view_seminar_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeminarOverviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // A failed check breaks out with id still naming the absent view: if button_booked exists but
    // button_finished does not, the error names button_finished and button_noted is never
    // searched.
    missingId: {
      id = com.synotia.kevb.R.id.button_booked;
      Button buttonBooked = ViewBindings.findChildViewById(rootView, id);
      if (buttonBooked == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.button_finished;
      Button buttonFinished = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinished == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.button_noted;
      Button buttonNoted = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoted == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ViewSeminarOverviewBinding((LinearLayout) rootView, buttonBooked, buttonFinished,
          buttonNoted);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
