/*
 * Binds a news card under a CardView root: two image views, an icon and a thumbnail, and two text
 * views for the title and text. Both inflate overloads end in bind, which looks up the four
 * children in a fixed order. The first null result skips construction and raises an error naming
 * that id. Otherwise the views are stored in final fields.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView itemNewsIcon;

  @NonNull
  public final TextView itemNewsText;

  @NonNull
  public final ImageView itemNewsThumbnail;

  @NonNull
  public final TextView itemNewsTitle;

  private ItemNewsBinding(@NonNull CardView rootView, @NonNull ImageView itemNewsIcon,
      @NonNull TextView itemNewsText, @NonNull ImageView itemNewsThumbnail,
      @NonNull TextView itemNewsTitle) {
    this.rootView = rootView;
    this.itemNewsIcon = itemNewsIcon;
    this.itemNewsText = itemNewsText;
    this.itemNewsThumbnail = itemNewsThumbnail;
    this.itemNewsTitle = itemNewsTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached card with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the CardView itself; passing a parent only shapes
    // its layout params until addView below.
    View root = inflater.inflate(R.layout.item_news, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // The lookup order decides which id is reported. A card missing both thumbnail and title
    // reports itemNewsThumbnail, since that lookup runs first.
    missingId: {
      id = com.synotia.kevb.R.id.itemNewsIcon;
      ImageView itemNewsIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemNewsIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemNewsText;
      TextView itemNewsText = ViewBindings.findChildViewById(rootView, id);
      if (itemNewsText == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemNewsThumbnail;
      ImageView itemNewsThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (itemNewsThumbnail == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.itemNewsTitle;
      TextView itemNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNewsTitle == null) {
        break missingId;
      }

      // The root must be a CardView; another type throws ClassCastException.
      return new ItemNewsBinding((CardView) rootView, itemNewsIcon, itemNewsText, itemNewsThumbnail,
          itemNewsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
