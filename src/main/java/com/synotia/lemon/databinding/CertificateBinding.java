/*
 * Gives typed access to the certificate layout: a RelativeLayout root holding four numbered line
 * TextViews and a name TextView. Both inflate overloads read R.layout.certificate and pass the
 * tree to bind. bind looks up every child by its id in com.synotia.kevb.R and stops at the first
 * absent one with a NullPointerException. If all are found, it casts the root and builds the
 * holder. Callers set text through the public final fields and need no further lookups.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class CertificateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four line fields are separate views, each looked up by its own id; nothing here groups
   * them into a collection.
   */
  @NonNull
  public final TextView certificateLine1;

  @NonNull
  public final TextView certificateLine2;

  @NonNull
  public final TextView certificateLine3;

  @NonNull
  public final TextView certificateLine4;

  @NonNull
  public final TextView certificateName;

  /**
   * Only bind calls this, once all five TextViews have been found non-null.
   */
  private CertificateBinding(@NonNull RelativeLayout rootView, @NonNull TextView certificateLine1,
      @NonNull TextView certificateLine2, @NonNull TextView certificateLine3,
      @NonNull TextView certificateLine4, @NonNull TextView certificateName) {
    this.rootView = rootView;
    this.certificateLine1 = certificateLine1;
    this.certificateLine2 = certificateLine2;
    this.certificateLine3 = certificateLine3;
    this.certificateLine4 = certificateLine4;
    this.certificateName = certificateName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root that the caller must place somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.certificate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificateBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The lookups run in the order line1, line2, line3, line4, then name. For example, if line1
      // and line2 exist but line3 is absent, the break leaves id set to certificate_line3 and the
      // later lookups never run.
      id = com.synotia.kevb.R.id.certificate_line1;
      // Assigning the generic result to TextView inserts a cast. A view at this id that is not a
      // TextView throws ClassCastException rather than the missing-view error.
      TextView certificateLine1 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine1 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.certificate_line2;
      TextView certificateLine2 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine2 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.certificate_line3;
      TextView certificateLine3 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine3 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.certificate_line4;
      TextView certificateLine4 = ViewBindings.findChildViewById(rootView, id);
      if (certificateLine4 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.certificate_name;
      TextView certificateName = ViewBindings.findChildViewById(rootView, id);
      if (certificateName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, and it runs only after all
      // children are found.
      return new CertificateBinding((RelativeLayout) rootView, certificateLine1, certificateLine2,
          certificateLine3, certificateLine4, certificateName);
    }
    // Turns id into its "package:type/name" form for the message. getResourceName needs the id to
    // exist in this view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
