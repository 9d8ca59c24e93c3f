/*
 * Binds the search_suggest_item layout: a FrameLayout root with an overlay view, two TextViews and
 * an ImageView. bind finds the four children by id and stops at the first one that is absent,
 * reporting its resource name. Otherwise it passes all four to the private constructor, so each
 * field is set once and is never null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class SearchSuggestItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so only View methods such as visibility are available without a cast.
   */
  @NonNull
  public final View activeOverlay;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final TextView subHeader;

  @NonNull
  public final ImageView thumb;

  private SearchSuggestItemBinding(@NonNull FrameLayout rootView, @NonNull View activeOverlay,
      @NonNull TextView contentTitle, @NonNull TextView subHeader, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.activeOverlay = activeOverlay;
    this.contentTitle = contentTitle;
    this.subHeader = subHeader;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSuggestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params without attaching; attaching happens only through the
    // addView call below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.search_suggest_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run active_overlay, content_title, subHeader, then thumb. Because id is set before
    // each one, a break leaves it at the first view that was not found.
    missingId: {
      id = com.synotia.kevb.R.id.active_overlay;
      View activeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (activeOverlay == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_title;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.subHeader;
      TextView subHeader = ViewBindings.findChildViewById(rootView, id);
      if (subHeader == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new SearchSuggestItemBinding((FrameLayout) rootView, activeOverlay, contentTitle,
          subHeader, thumb);
    }
    // For a missing thumb, getResourceName returns a package:id/thumb string, which is appended to
    // the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
