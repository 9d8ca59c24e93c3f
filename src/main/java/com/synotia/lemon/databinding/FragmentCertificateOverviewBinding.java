/*
 * Binds R.layout.fragment_certificate_overview to typed fields. inflate builds the layout and
 * hands its root to bind, which looks up each required view by id in a fixed order and binds the
 * included overlay as its own binding. Only when all five views are found does bind build the
 * object through the private constructor; a layout lacking any of them makes bind throw, naming
 * the first id that is missing.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

/**
 * Typed references for R.layout.fragment_certificate_overview: the valid and the expired
 * certificate lists with their headers, and the included public-user overlay.
 */
public final class FragmentCertificateOverviewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView invalidHeader;

  @NonNull
  public final RecyclerView invalidRecyclerView;

  /**
   * Nested binding over the included overlay. Its root is the overlay FrameLayout.
   */
  @NonNull
  public final PublicUserOverlayBinding publicUserOverlayInclude;

  @NonNull
  public final TextView successfulHeader;

  @NonNull
  public final RecyclerView successfulRecyclerView;

  private FragmentCertificateOverviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView invalidHeader, @NonNull RecyclerView invalidRecyclerView,
      @NonNull PublicUserOverlayBinding publicUserOverlayInclude,
      @NonNull TextView successfulHeader, @NonNull RecyclerView successfulRecyclerView) {
    this.rootView = rootView;
    this.invalidHeader = invalidHeader;
    this.invalidRecyclerView = invalidRecyclerView;
    this.publicUserOverlayInclude = publicUserOverlayInclude;
    this.successfulHeader = successfulHeader;
    this.successfulRecyclerView = successfulRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCertificateOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout attributes are not turned into LayoutParams; whoever
    // adds the view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCertificateOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, because inflating with true returns
    // the parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_certificate_overview, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCertificateOverviewBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup that failed, so the message names that view.
    int id;
    // Any break leaves this block and goes to the throw below, skipping the return.
    missingId: {
      id = R.id.invalidHeader;
      TextView invalidHeader = ViewBindings.findChildViewById(rootView, id);
      if (invalidHeader == null) {
        break missingId;
      }

      id = R.id.invalidRecyclerView;
      RecyclerView invalidRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (invalidRecyclerView == null) {
        break missingId;
      }

      id = R.id.publicUserOverlayInclude;
      View publicUserOverlayInclude = ViewBindings.findChildViewById(rootView, id);
      if (publicUserOverlayInclude == null) {
        break missingId;
      }
      // The include view becomes the root of the overlay's binding.
      PublicUserOverlayBinding binding_publicUserOverlayInclude = PublicUserOverlayBinding.bind(publicUserOverlayInclude);

      id = R.id.successfulHeader;
      TextView successfulHeader = ViewBindings.findChildViewById(rootView, id);
      if (successfulHeader == null) {
        break missingId;
      }

      id = R.id.successfulRecyclerView;
      RecyclerView successfulRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (successfulRecyclerView == null) {
        break missingId;
      }

      // The root is cast, not searched. It must be a FrameLayout or this throws
      // ClassCastException.
      return new FragmentCertificateOverviewBinding((FrameLayout) rootView, invalidHeader,
          invalidRecyclerView, binding_publicUserOverlayInclude, successfulHeader,
          successfulRecyclerView);
    }
    // getResourceName gives the full name, for example "com.synotia.lemon:id/invalidHeader" when
    // the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so every caller gets either a fully bound object or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
