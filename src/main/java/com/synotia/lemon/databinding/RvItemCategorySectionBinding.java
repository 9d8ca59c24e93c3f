/*
 * Binds the rv_item_category_section layout, a LinearLayout root holding a RecyclerView and two
 * TextViews. inflate builds the tree and passes it to bind, which looks up the three children by
 * id in field order and throws if any is missing. A returned instance therefore always has all
 * three.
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

public final class RvItemCategorySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView contentSliderRv;

  @NonNull
  public final TextView contentSliderShowAll;

  @NonNull
  public final TextView contentSliderTitle;

  /**
   * Reached only from bind after all three lookups succeed.
   */
  private RvItemCategorySectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView contentSliderRv, @NonNull TextView contentSliderShowAll,
      @NonNull TextView contentSliderTitle) {
    this.rootView = rootView;
    this.contentSliderRv = contentSliderRv;
    this.contentSliderShowAll = contentSliderShowAll;
    this.contentSliderTitle = contentSliderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below through addView rather than by the inflater, and parent must then be
    // non-null. With attachToParent false, a parent only supplies layout params.
    View root = inflater.inflate(R.layout.rv_item_category_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCategorySectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so on a break it names the first missing view. If only
    // content_slider_title is absent, the first two lookups succeed and the exception names
    // content_slider_title.
    missingId: {
      id = com.synotia.kevb.R.id.content_slider_rv;
      RecyclerView contentSliderRv = ViewBindings.findChildViewById(rootView, id);
      if (contentSliderRv == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_slider_show_all;
      TextView contentSliderShowAll = ViewBindings.findChildViewById(rootView, id);
      if (contentSliderShowAll == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_slider_title;
      TextView contentSliderTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentSliderTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is a
      // different type.
      return new RvItemCategorySectionBinding((LinearLayout) rootView, contentSliderRv,
          contentSliderShowAll, contentSliderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
