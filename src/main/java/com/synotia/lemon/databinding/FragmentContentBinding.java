/*
 * Binds the fragment_content layout. It exposes the header, rating stars, favorite and star
 * controls, spec table, web view and start and comment buttons, plus four layouts that may be
 * absent. inflate always defers to bind, which looks up each view in field order. A missing
 * required view stops the search with a NullPointerException carrying that id's resource name,
 * while optional views are stored as null without a check. Callers must null-check buttonLayout,
 * infoLayout, rateLayout and specificationLayout but may use every other field directly.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.content.RatingStarView;
import com.synotia.lemon.view.ContentSpecTableView;

public final class FragmentContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nullable because bind stores this lookup without checking it, so a layout lacking
   * button_layout leaves it null.
   */
  @Nullable
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button commentButton;

  @NonNull
  public final ContentSpecTableView contentSpecs;

  @NonNull
  public final TextView contentSubtitle;

  @NonNull
  public final ImageView contentTypeIcon;

  @NonNull
  public final RelativeLayout frgContentFavBtn;

  @NonNull
  public final LinearLayout frgContentFavIcon;

  @NonNull
  public final TextView frgContentFavText;

  @NonNull
  public final ImageButton frgContentNextBtn;

  @NonNull
  public final LinearLayout frgContentStarBtn;

  @NonNull
  public final ImageView frgContentStarIcn;

  @NonNull
  public final TextView frgContentStarTxt;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ImageView headerView;

  /**
   * Optional like buttonLayout; it is null when the inflated layout has no info_layout.
   */
  @Nullable
  public final ScrollView infoLayout;

  @Nullable
  public final LinearLayout rateLayout;

  @NonNull
  public final RatingStarView ratingStars;

  /**
   * The same object as rootView, taken from a cast in bind.
   */
  @NonNull
  public final FrameLayout root;

  @Nullable
  public final LinearLayout specificationLayout;

  @NonNull
  public final Button startButton;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final WebView webView;

  private FragmentContentBinding(@NonNull FrameLayout rootView,
      @Nullable LinearLayout buttonLayout, @NonNull Button commentButton,
      @NonNull ContentSpecTableView contentSpecs, @NonNull TextView contentSubtitle,
      @NonNull ImageView contentTypeIcon, @NonNull RelativeLayout frgContentFavBtn,
      @NonNull LinearLayout frgContentFavIcon, @NonNull TextView frgContentFavText,
      @NonNull ImageButton frgContentNextBtn, @NonNull LinearLayout frgContentStarBtn,
      @NonNull ImageView frgContentStarIcn, @NonNull TextView frgContentStarTxt,
      @NonNull FrameLayout headerLayout, @NonNull ImageView headerView,
      @Nullable ScrollView infoLayout, @Nullable LinearLayout rateLayout,
      @NonNull RatingStarView ratingStars, @NonNull FrameLayout root,
      @Nullable LinearLayout specificationLayout, @NonNull Button startButton,
      @NonNull LinearLayout startLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.commentButton = commentButton;
    this.contentSpecs = contentSpecs;
    this.contentSubtitle = contentSubtitle;
    this.contentTypeIcon = contentTypeIcon;
    this.frgContentFavBtn = frgContentFavBtn;
    this.frgContentFavIcon = frgContentFavIcon;
    this.frgContentFavText = frgContentFavText;
    this.frgContentNextBtn = frgContentNextBtn;
    this.frgContentStarBtn = frgContentStarBtn;
    this.frgContentStarIcn = frgContentStarIcn;
    this.frgContentStarTxt = frgContentStarTxt;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.infoLayout = infoLayout;
    this.rateLayout = rateLayout;
    this.ratingStars = ratingStars;
    this.root = root;
    this.specificationLayout = specificationLayout;
    this.startButton = startButton;
    this.startLayout = startLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens in the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    // Optional views may be null; the first missing required view decides the id in the exception.
    int id;
    missingId: {
      // Optional lookups pass the id directly and never assign id, so the exception can only name
      // a required view. A missing button_layout just yields null.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, R.id.button_layout);

      // Required checks run in field order. If comment_button and webView are both absent, the
      // message names comment_button.
      id = com.synotia.kevb.R.id.comment_button;
      Button commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_specs;
      ContentSpecTableView contentSpecs = ViewBindings.findChildViewById(rootView, id);
      if (contentSpecs == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_subtitle;
      TextView contentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contentSubtitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.contentTypeIcon;
      ImageView contentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentTypeIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentFavBtn;
      RelativeLayout frgContentFavBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentFavIcon;
      LinearLayout frgContentFavIcon = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentFavText;
      TextView frgContentFavText = ViewBindings.findChildViewById(rootView, id);
      if (frgContentFavText == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentNextBtn;
      ImageButton frgContentNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentNextBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentStarBtn;
      LinearLayout frgContentStarBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentStarIcn;
      ImageView frgContentStarIcn = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarIcn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgContentStarTxt;
      TextView frgContentStarTxt = ViewBindings.findChildViewById(rootView, id);
      if (frgContentStarTxt == null) {
        break missingId;
      }

      // This id is read from com.synotia.lemon.R, unlike most ids here. Changing the R class
      // changes the id value searched.
      id = R.id.headerLayout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.headerView;
      ImageView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // infoLayout and rateLayout are optional: a null result is stored and the search continues
      // with rating_stars.
      ScrollView infoLayout = ViewBindings.findChildViewById(rootView, R.id.info_layout);

      LinearLayout rateLayout = ViewBindings.findChildViewById(rootView, R.id.rate_layout);

      id = com.synotia.kevb.R.id.rating_stars;
      RatingStarView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      // root is the cast rootView itself. If the root is not a FrameLayout, the ClassCastException
      // occurs here, before start_button, start_layout and webView are checked, so a missing one
      // of those is not reported in that case.
      FrameLayout root = (FrameLayout) rootView;

      LinearLayout specificationLayout = ViewBindings.findChildViewById(rootView,
          R.id.specification_layout);

      id = com.synotia.kevb.R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // Like headerLayout, start_layout is looked up through com.synotia.lemon.R, and it is
      // required.
      id = R.id.start_layout;
      LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when every required lookup returned a view, so each @NonNull field holds a
      // real view. The four optional fields hold whatever their lookups returned.
      return new FragmentContentBinding((FrameLayout) rootView, buttonLayout, commentButton,
          contentSpecs, contentSubtitle, contentTypeIcon, frgContentFavBtn, frgContentFavIcon,
          frgContentFavText, frgContentNextBtn, frgContentStarBtn, frgContentStarIcn,
          frgContentStarTxt, headerLayout, headerView, infoLayout, rateLayout, ratingStars, root,
          specificationLayout, startButton, startLayout, webView);
    }
    // id still holds the last value assigned, which is the required view whose lookup just
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
