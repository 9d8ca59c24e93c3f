/*
 * Binds the profile screen: a FrameLayout root whose seventeen descendants are looked up by id.
 * They are text views, buttons, linear and frame layouts, and one CircleImageView. Every lookup is
 * required, so a single missing child makes bind throw a NullPointerException naming it, and
 * nothing is returned. The inflate overloads inflate the layout, optionally attach it to a parent
 * and then call bind. The finished holder exposes every view as a final non-null field, and the
 * root is reachable both through getRoot and through the public root field.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.CircleImageView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Backs getRoot and refers to the same object as the public root field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accountBalanceGroup;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout flCreditView;

  @NonNull
  public final Button legalButton;

  @NonNull
  public final TextView lemonCopyrightText;

  @NonNull
  public final TextView mailText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout personalDataRoot;

  @NonNull
  public final Button profileChangePassword;

  @NonNull
  public final Button profileDeleteButton;

  /**
   * Typed as the project's CircleImageView, so the layout must use that class, or a subclass of
   * it, under the profile_image id.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView profileImageBtn;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final Button profileLogout;

  @NonNull
  public final Button profileManageContent;

  @NonNull
  public final Button profileSupportButton;

  /**
   * Refers to the same FrameLayout as rootView; bind fills it by casting the root rather than by
   * searching for a child.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Private, so instances come only from bind, which ensures all nineteen arguments are non-null.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accountBalanceGroup, @NonNull TextView appVersion,
      @NonNull FrameLayout contentFrame, @NonNull FrameLayout flCreditView,
      @NonNull Button legalButton, @NonNull TextView lemonCopyrightText,
      @NonNull TextView mailText, @NonNull TextView nameText,
      @NonNull LinearLayout personalDataRoot, @NonNull Button profileChangePassword,
      @NonNull Button profileDeleteButton, @NonNull CircleImageView profileImage,
      @NonNull TextView profileImageBtn, @NonNull LinearLayout profileLayout,
      @NonNull Button profileLogout, @NonNull Button profileManageContent,
      @NonNull Button profileSupportButton, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.accountBalanceGroup = accountBalanceGroup;
    this.appVersion = appVersion;
    this.contentFrame = contentFrame;
    this.flCreditView = flCreditView;
    this.legalButton = legalButton;
    this.lemonCopyrightText = lemonCopyrightText;
    this.mailText = mailText;
    this.nameText = nameText;
    this.personalDataRoot = personalDataRoot;
    this.profileChangePassword = profileChangePassword;
    this.profileDeleteButton = profileDeleteButton;
    this.profileImage = profileImage;
    this.profileImageBtn = profileImageBtn;
    this.profileLayout = profileLayout;
    this.profileLogout = profileLogout;
    this.profileManageContent = profileManageContent;
    this.profileSupportButton = profileSupportButton;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only shapes the layout parameters. The
    // explicit addView runs only when attachToParent is true, and it throws a NullPointerException
    // if parent is null at that point.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. If several children are absent,
      // only the first one in this sequence is named in the exception, starting with
      // account_balance_group.
      id = com.synotia.kevb.R.id.account_balance_group;
      LinearLayout accountBalanceGroup = ViewBindings.findChildViewById(rootView, id);
      if (accountBalanceGroup == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.fl_credit_view;
      FrameLayout flCreditView = ViewBindings.findChildViewById(rootView, id);
      if (flCreditView == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.legal_button;
      Button legalButton = ViewBindings.findChildViewById(rootView, id);
      if (legalButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.lemon_copyright_text;
      TextView lemonCopyrightText = ViewBindings.findChildViewById(rootView, id);
      if (lemonCopyrightText == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mail_text;
      TextView mailText = ViewBindings.findChildViewById(rootView, id);
      if (mailText == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // This lookup uses the id from the app's own R class, while the surrounding lookups use
      // com.synotia.kevb.R.
      id = R.id.personal_data_root;
      LinearLayout personalDataRoot = ViewBindings.findChildViewById(rootView, id);
      if (personalDataRoot == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_change_password;
      Button profileChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (profileChangePassword == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_delete_button;
      Button profileDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (profileDeleteButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_image;
      // findChildViewById casts to the requested type, so a view of another class under this id
      // fails here with a ClassCastException instead of taking the missing-view path.
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_image_btn;
      TextView profileImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (profileImageBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_layout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_logout;
      Button profileLogout = ViewBindings.findChildViewById(rootView, id);
      if (profileLogout == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_manage_content;
      Button profileManageContent = ViewBindings.findChildViewById(rootView, id);
      if (profileManageContent == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.profile_support_button;
      Button profileSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSupportButton == null) {
        break missingId;
      }

      // The root is cast once more for the public root field; rootView and root end up holding the
      // same view.
      FrameLayout root = (FrameLayout) rootView;

      // A root that is not a FrameLayout fails at these casts after all seventeen lookups have
      // succeeded.
      return new FragmentProfileBinding((FrameLayout) rootView, accountBalanceGroup, appVersion,
          contentFrame, flCreditView, legalButton, lemonCopyrightText, mailText, nameText,
          personalDataRoot, profileChangePassword, profileDeleteButton, profileImage,
          profileImageBtn, profileLayout, profileLogout, profileManageContent,
          profileSupportButton, root);
    }
    // id was last assigned just before the break that reached here. A missing profile_logout
    // therefore reports profile_logout, even though every earlier child was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
