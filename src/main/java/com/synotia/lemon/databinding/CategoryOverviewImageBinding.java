/*
 * Gives typed access to the category_overview_image layout. Its root is the app's own
 * CertificateLayout, holding a CertificateImageView thumbnail and three ImageView signs. inflate
 * reads the layout and hands it to bind. bind resolves the four children in the order
 * certificateThumb, noPassageSign, notSyncedSign, warningSign, then casts the root. Because the
 * root type is this custom class, the layout root must be a CertificateLayout or a subclass of it.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.certificate.view.CertificateImageView;
import com.synotia.lemon.certificate.view.CertificateLayout;

public final class CategoryOverviewImageBinding implements ViewBinding {
  /**
   * Typed as CertificateLayout so that getRoot() gives callers that class's members without a
   * cast.
   */
  @NonNull
  private final CertificateLayout rootView;

  @NonNull
  public final CertificateImageView certificateThumb;

  @NonNull
  public final ImageView noPassageSign;

  @NonNull
  public final ImageView notSyncedSign;

  @NonNull
  public final ImageView warningSign;

  /**
   * Only bind calls this, after all four lookups have returned non-null values.
   */
  private CategoryOverviewImageBinding(@NonNull CertificateLayout rootView,
      @NonNull CertificateImageView certificateThumb, @NonNull ImageView noPassageSign,
      @NonNull ImageView notSyncedSign, @NonNull ImageView warningSign) {
    this.rootView = rootView;
    this.certificateThumb = certificateThumb;
    this.noPassageSign = noPassageSign;
    this.notSyncedSign = notSyncedSign;
    this.warningSign = warningSign;
  }

  @Override
  @NonNull
  public CertificateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryOverviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root comes back detached and carries no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryOverviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that the returned View is always the layout root.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.category_overview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryOverviewImageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.certificateThumb;
      // The generic lookup is cast to CertificateImageView on assignment. A plain ImageView at
      // this id would throw ClassCastException here instead of the missing-view error.
      CertificateImageView certificateThumb = ViewBindings.findChildViewById(rootView, id);
      if (certificateThumb == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.noPassageSign;
      ImageView noPassageSign = ViewBindings.findChildViewById(rootView, id);
      if (noPassageSign == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.notSyncedSign;
      ImageView notSyncedSign = ViewBindings.findChildViewById(rootView, id);
      if (notSyncedSign == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.warningSign;
      ImageView warningSign = ViewBindings.findChildViewById(rootView, id);
      if (warningSign == null) {
        break missingId;
      }

      // The cast to CertificateLayout runs only after every child is found. A layout whose root is
      // another class fails here with ClassCastException.
      return new CategoryOverviewImageBinding((CertificateLayout) rootView, certificateThumb,
          noPassageSign, notSyncedSign, warningSign);
    }
    // id still holds the last value assigned before the break. For example, if only warningSign is
    // absent, the message names warningSign.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
