/*
 * Binds the downloaded content detail layout, including a nested binding for its included header
 * section. inflate builds the layout and hands its root to bind. bind checks each required child
 * by id in order and wraps the included header view in its own binding object. It then passes
 * everything to the private constructor, or throws naming the first missing id.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.ContentSpecTableView;

public final class FragmentDownloadedContentDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button contentDetailDeleteButton;

  /**
   * A binding object rather than a view, so callers reach the header's own children through it; it
   * is built by bind from the view found under content_header_include.
   */
  @NonNull
  public final ManageContentHeaderBinding contentHeaderInclude;

  @NonNull
  public final ContentSpecTableView contentSpecs;

  @NonNull
  public final ImageView contentThumbnail;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout specsLinLayContainer;

  /**
   * Private; only bind creates instances, after every argument has been resolved.
   */
  private FragmentDownloadedContentDetailBinding(@NonNull FrameLayout rootView,
      @NonNull Button contentDetailDeleteButton,
      @NonNull ManageContentHeaderBinding contentHeaderInclude,
      @NonNull ContentSpecTableView contentSpecs, @NonNull ImageView contentThumbnail,
      @NonNull TextView contentTitle, @NonNull FrameLayout root,
      @NonNull LinearLayout specsLinLayContainer) {
    this.rootView = rootView;
    this.contentDetailDeleteButton = contentDetailDeleteButton;
    this.contentHeaderInclude = contentHeaderInclude;
    this.contentSpecs = contentSpecs;
    this.contentThumbnail = contentThumbnail;
    this.contentTitle = contentTitle;
    this.root = root;
    this.specsLinLayContainer = specsLinLayContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadedContentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadedContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees the layout root; parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_downloaded_content_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadedContentDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first null one decides which id the exception
      // names.
      id = R.id.content_detail_delete_button;
      Button contentDetailDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailDeleteButton == null) {
        break missingId;
      }

      id = R.id.content_header_include;
      // Fetched as a plain View, because its type is handled by ManageContentHeaderBinding.bind in
      // the next step.
      View contentHeaderInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentHeaderInclude == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws propagates
      // from here and content_specs and the later views are never searched.
      ManageContentHeaderBinding binding_contentHeaderInclude = ManageContentHeaderBinding.bind(contentHeaderInclude);

      id = com.synotia.kevb.R.id.content_specs;
      ContentSpecTableView contentSpecs = ViewBindings.findChildViewById(rootView, id);
      if (contentSpecs == null) {
        break missingId;
      }

      id = R.id.content_thumbnail;
      ImageView contentThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (contentThumbnail == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_title;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      // Cast rather than searched for, since the child search looks only below rootView.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.specs_lin_lay_container;
      LinearLayout specsLinLayContainer = ViewBindings.findChildViewById(rootView, id);
      if (specsLinLayContainer == null) {
        break missingId;
      }

      // rootView and root receive the same FrameLayout.
      return new FragmentDownloadedContentDetailBinding((FrameLayout) rootView,
          contentDetailDeleteButton, binding_contentHeaderInclude, contentSpecs, contentThumbnail,
          contentTitle, root, specsLinLayContainer);
    }
    // The missing id is turned into its resource name for the message; an id these resources do
    // not know raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
