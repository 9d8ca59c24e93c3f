/*
 * Binds the activity_login layout to its sign-in screen: close button, mail and password fields,
 * login, register, terms and password-recovery buttons, plus guidelines and image layers. inflate
 * builds the tree, and bind resolves eleven required children in field order, stopping at the
 * first one absent. Four optional children are looked up without a check and stored even when
 * null. The root must be a ConstraintLayout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout dialogRoot;

  /**
   * This field may be null, because bind stores the lookup result unchecked, so callers must test
   * it before use. The same holds for guidelineRight, loginBackground and
   * passwordForgottenLoginForm.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  @Nullable
  public final ImageView loginBackground;

  @NonNull
  public final ImageButton loginButton;

  @NonNull
  public final ImageView loginDialogLayer;

  /**
   * This field is typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View loginForm;

  @NonNull
  public final Guideline loginGuideline;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button passwordForgottenButton;

  @Nullable
  public final LinearLayout passwordForgottenLoginForm;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final Button termsButton;

  @NonNull
  public final EditText userMail;

  /**
   * The constructor takes the views exactly as bind found them. Its four nullable parameters line
   * up with the four unchecked lookups.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull FrameLayout dialogRoot, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight, @Nullable ImageView loginBackground,
      @NonNull ImageButton loginButton, @NonNull ImageView loginDialogLayer,
      @NonNull View loginForm, @NonNull Guideline loginGuideline, @NonNull EditText password,
      @NonNull Button passwordForgottenButton,
      @Nullable LinearLayout passwordForgottenLoginForm, @NonNull Button registerButton,
      @NonNull Button termsButton, @NonNull EditText userMail) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialogRoot = dialogRoot;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.loginBackground = loginBackground;
    this.loginButton = loginButton;
    this.loginDialogLayer = loginDialogLayer;
    this.loginForm = loginForm;
    this.loginGuideline = loginGuideline;
    this.password = password;
    this.passwordForgottenButton = passwordForgottenButton;
    this.passwordForgottenLoginForm = passwordForgottenLoginForm;
    this.registerButton = registerButton;
    this.termsButton = termsButton;
    this.userMail = userMail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only shapes layout params. With attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Each required lookup assigns id first, so the code after this block can name the view that
    // failed.
    missingId: {
      id = com.synotia.kevb.R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.dialogRoot;
      FrameLayout dialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoot == null) {
        break missingId;
      }

      // Optional views: not present in every layout variant.
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guidelineLeft);

      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guidelineRight);

      ImageView loginBackground = ViewBindings.findChildViewById(rootView, R.id.login_background);

      // The optional lookups just above pass their ids inline and never assign id. After a break,
      // id therefore still names the required view that was missing.
      id = com.synotia.kevb.R.id.loginButton;
      ImageButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // This id and the next two come from com.synotia.lemon.R, while the other required lookups
      // use com.synotia.kevb.R.
      id = R.id.login_dialog_layer;
      ImageView loginDialogLayer = ViewBindings.findChildViewById(rootView, id);
      if (loginDialogLayer == null) {
        break missingId;
      }

      id = R.id.loginForm;
      View loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.loginGuideline;
      Guideline loginGuideline = ViewBindings.findChildViewById(rootView, id);
      if (loginGuideline == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.password_forgotten_button;
      Button passwordForgottenButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordForgottenButton == null) {
        break missingId;
      }

      // This lookup is optional like the three above, so a layout without the recovery form still
      // binds, leaving this field null.
      LinearLayout passwordForgottenLoginForm = ViewBindings.findChildViewById(rootView,
          R.id.password_forgotten_login_form);

      id = com.synotia.kevb.R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.terms_button;
      Button termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // This is the last check. If userMail and closeButton are both missing, the message names
      // closeButton, because that lookup breaks out first.
      id = com.synotia.kevb.R.id.userMail;
      EditText userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root that is not a ConstraintLayout,
      // with all children present, throws ClassCastException instead of the missing-view error.
      return new ActivityLoginBinding((ConstraintLayout) rootView, closeButton, dialogRoot,
          guidelineLeft, guidelineRight, loginBackground, loginButton, loginDialogLayer, loginForm,
          loginGuideline, password, passwordForgottenButton, passwordForgottenLoginForm,
          registerButton, termsButton, userMail);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
