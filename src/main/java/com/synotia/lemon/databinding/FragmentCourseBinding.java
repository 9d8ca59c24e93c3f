/*
 * Gives typed access to the views of the course fragment layout, so callers do not look them up
 * themselves. Both inflate overloads build the layout and pass its root to bind. bind looks up
 * each child by id in a fixed order. It either builds the binding or throws, naming the first
 * required view it could not find. All fields are final and set once in the private constructor,
 * so an instance always describes the one view tree it was bound to.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.generic.GenericGridView;

public final class FragmentCourseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GenericGridView assetGrid;

  @NonNull
  public final Button certifyButton;

  @NonNull
  public final TextView contentDescription;

  @NonNull
  public final LinearLayout courseButtonContainer;

  @NonNull
  public final FrameLayout courseOverlay;

  /**
   * The only field that may be null, because bind accepts a layout without this scroll view.
   */
  @Nullable
  public final ScrollView infoScrollView;

  @NonNull
  public final Button loadAllButton;

  @NonNull
  public final CardView mandatoryIcon;

  @NonNull
  public final Button pointsTextView;

  @NonNull
  public final Button requestApprovalButton;

  @NonNull
  public final TextView requestApprovalText;

  @NonNull
  public final CardView requestApprovalView;

  /**
   * Same FrameLayout object as rootView, exposed publicly under the layout's own name.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView subheaderTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Button trainButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument declared
   * non-null.
   */
  private FragmentCourseBinding(@NonNull FrameLayout rootView,
      @NonNull GenericGridView assetGrid, @NonNull Button certifyButton,
      @NonNull TextView contentDescription, @NonNull LinearLayout courseButtonContainer,
      @NonNull FrameLayout courseOverlay, @Nullable ScrollView infoScrollView,
      @NonNull Button loadAllButton, @NonNull CardView mandatoryIcon,
      @NonNull Button pointsTextView, @NonNull Button requestApprovalButton,
      @NonNull TextView requestApprovalText, @NonNull CardView requestApprovalView,
      @NonNull FrameLayout root, @NonNull TextView subheaderTextView,
      @NonNull TextView titleTextView, @NonNull Button trainButton) {
    this.rootView = rootView;
    this.assetGrid = assetGrid;
    this.certifyButton = certifyButton;
    this.contentDescription = contentDescription;
    this.courseButtonContainer = courseButtonContainer;
    this.courseOverlay = courseOverlay;
    this.infoScrollView = infoScrollView;
    this.loadAllButton = loadAllButton;
    this.mandatoryIcon = mandatoryIcon;
    this.pointsTextView = pointsTextView;
    this.requestApprovalButton = requestApprovalButton;
    this.requestApprovalText = requestApprovalText;
    this.requestApprovalView = requestApprovalView;
    this.root = root;
    this.subheaderTextView = subheaderTextView;
    this.titleTextView = titleTextView;
    this.trainButton = trainButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view; attaching is done separately so that bind always receives the inflated root
    // itself.
    View root = inflater.inflate(R.layout.fragment_course, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup stores its id here before searching, so after a break, id still names
    // the view that was missing; the optional scroll view lookup leaves id unchanged.
    missingId: {
      // Ids come partly from com.synotia.kevb.R and partly from this package's R. A lookup
      // matches only if the integer equals the id the inflated view actually carries.
      id = com.synotia.kevb.R.id.asset_grid;
      // Lookups run in order and stop at the first miss: if certify_button is absent, later views
      // are never searched and the message reports certify_button, even if others are also absent.
      GenericGridView assetGrid = ViewBindings.findChildViewById(rootView, id);
      if (assetGrid == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.certify_button;
      Button certifyButton = ViewBindings.findChildViewById(rootView, id);
      if (certifyButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.contentDescription;
      TextView contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = R.id.course_button_container;
      LinearLayout courseButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (courseButtonContainer == null) {
        break missingId;
      }

      id = R.id.course_overlay;
      FrameLayout courseOverlay = ViewBindings.findChildViewById(rootView, id);
      if (courseOverlay == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants
      ScrollView infoScrollView = ViewBindings.findChildViewById(rootView, R.id.infoScrollView);

      // If infoScrollView was not found, the field simply stays null and binding goes on; only the
      // checked lookups can end it.
      id = com.synotia.kevb.R.id.loadAllButton;
      Button loadAllButton = ViewBindings.findChildViewById(rootView, id);
      if (loadAllButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mandatory_icon;
      CardView mandatoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryIcon == null) {
        break missingId;
      }

      id = R.id.pointsTextView;
      Button pointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointsTextView == null) {
        break missingId;
      }

      id = R.id.request_approval_button;
      Button requestApprovalButton = ViewBindings.findChildViewById(rootView, id);
      if (requestApprovalButton == null) {
        break missingId;
      }

      id = R.id.request_approval_text;
      TextView requestApprovalText = ViewBindings.findChildViewById(rootView, id);
      if (requestApprovalText == null) {
        break missingId;
      }

      id = R.id.request_approval_view;
      CardView requestApprovalView = ViewBindings.findChildViewById(rootView, id);
      if (requestApprovalView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only among the
      // children of rootView, never at rootView itself.
      FrameLayout root = (FrameLayout) rootView;

      id = com.synotia.kevb.R.id.subheaderTextView;
      TextView subheaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (subheaderTextView == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.train_button;
      Button trainButton = ViewBindings.findChildViewById(rootView, id);
      if (trainButton == null) {
        break missingId;
      }

      // rootView and root both receive the same cast object.
      return new FragmentCourseBinding((FrameLayout) rootView, assetGrid, certifyButton,
          contentDescription, courseButtonContainer, courseOverlay, infoScrollView, loadAllButton,
          mandatoryIcon, pointsTextView, requestApprovalButton, requestApprovalText,
          requestApprovalView, root, subheaderTextView, titleTextView, trainButton);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so a caller catching only other exception types will not
    // intercept a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
