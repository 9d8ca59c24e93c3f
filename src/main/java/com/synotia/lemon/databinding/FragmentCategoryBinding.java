/*
 * Wraps the fragment_category layout and keeps direct references to its list and title views, so
 * callers avoid repeated lookups. Both inflate overloads end in bind. bind searches the tree for
 * each required id in a fixed order and throws if one is absent. The root must be a LinearLayout,
 * because bind casts it to that type.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryRv;

  @NonNull
  public final TextView categoryTitle;

  private FragmentCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryRv, @NonNull TextView categoryTitle) {
    this.rootView = rootView;
    this.categoryRv = categoryRv;
    this.categoryTitle = categoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received; nothing new is created here.
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params, and the attach flag is
    // always false. Attaching happens in addView below, so calling with attachToParent true and a
    // null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // The first required view that is not found decides the id in the exception.
    int id;
    missingId: {
      // Lookup order matters: if both views are absent, category_rv is the id reported.
      id = com.synotia.kevb.R.id.category_rv;
      RecyclerView categoryRv = ViewBindings.findChildViewById(rootView, id);
      if (categoryRv == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root of another type therefore shows up
      // as a ClassCastException, not as the missing-view error.
      return new FragmentCategoryBinding((LinearLayout) rootView, categoryRv, categoryTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
