/*
 * Binds the view_change_password layout: a LinearLayout root holding three EditTexts and a Button.
 * bind finds each child by id and throws on the first missing one, so any returned instance has
 * all four fields set. The fields are final and keep pointing at the one tree passed to bind.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newPassword1;

  @NonNull
  public final EditText newPassword2;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final Button passwordRules;

  /**
   * Private, so instances come only from bind or the inflate overloads that call it.
   */
  private ViewChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newPassword1, @NonNull EditText newPassword2, @NonNull EditText oldPassword,
      @NonNull Button passwordRules) {
    this.rootView = rootView;
    this.newPassword1 = newPassword1;
    this.newPassword2 = newPassword2;
    this.oldPassword = oldPassword;
    this.passwordRules = passwordRules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at this point; attaching is done by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChangePasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is new_password1, new_password2, old_password, password_rules, and id is set
    // before each check. When old_password alone is missing, the first two lookups succeed and id
    // names old_password at the throw.
    missingId: {
      id = com.synotia.kevb.R.id.new_password1;
      EditText newPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (newPassword1 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.new_password2;
      EditText newPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (newPassword2 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.old_password;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.password_rules;
      Button passwordRules = ViewBindings.findChildViewById(rootView, id);
      if (passwordRules == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is another type.
      return new ViewChangePasswordBinding((LinearLayout) rootView, newPassword1, newPassword2,
          oldPassword, passwordRules);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
