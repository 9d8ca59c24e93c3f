/*
 * Binds the trainer detail layout, with its close button, portrait, name, title, company, mail,
 * phone and description, to typed final fields. inflate creates the tree and passes it to bind,
 * and bind resolves the eight children in declaration order. A returned binding always has all of
 * them, because the first absent one aborts construction with an exception that names it. The root
 * is exposed twice, once through getRoot and once as the public root field.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.CircleImageView;

public final class ViewTrainerDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, since bind passes the cast root for both parameters; it
   * gives callers direct field access to the container.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageButton seminarTrainerButtonClose;

  @NonNull
  public final TextView seminarTrainerCompany;

  @NonNull
  public final TextView seminarTrainerDescription;

  @NonNull
  public final CircleImageView seminarTrainerImage;

  @NonNull
  public final TextView seminarTrainerMail;

  @NonNull
  public final TextView seminarTrainerName;

  @NonNull
  public final TextView seminarTrainerPhone;

  @NonNull
  public final TextView seminarTrainerTitle;

  private ViewTrainerDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout root, @NonNull ImageButton seminarTrainerButtonClose,
      @NonNull TextView seminarTrainerCompany, @NonNull TextView seminarTrainerDescription,
      @NonNull CircleImageView seminarTrainerImage, @NonNull TextView seminarTrainerMail,
      @NonNull TextView seminarTrainerName, @NonNull TextView seminarTrainerPhone,
      @NonNull TextView seminarTrainerTitle) {
    this.rootView = rootView;
    this.root = root;
    this.seminarTrainerButtonClose = seminarTrainerButtonClose;
    this.seminarTrainerCompany = seminarTrainerCompany;
    this.seminarTrainerDescription = seminarTrainerDescription;
    this.seminarTrainerImage = seminarTrainerImage;
    this.seminarTrainerMail = seminarTrainerMail;
    this.seminarTrainerName = seminarTrainerName;
    this.seminarTrainerPhone = seminarTrainerPhone;
    this.seminarTrainerTitle = seminarTrainerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while still letting parent supply layout parameters.
    // Attaching is done by hand below, so a true attachToParent with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.view_trainer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainerDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    RelativeLayout root = (RelativeLayout) rootView;

    // Unlike the other lookups, the root is cast before any child is searched, so a root that is
    // not a RelativeLayout throws ClassCastException before any missing-view check can run.
    int id;
    // Each failed lookup breaks out with id left on that child. If the first four resolve but
    // seminar_trainer_mail does not, the error names seminar_trainer_mail and the name, phone and
    // title lookups never run.
    missingId: {
      id = com.synotia.kevb.R.id.seminar_trainer_button_close;
      ImageButton seminarTrainerButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerButtonClose == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_company;
      TextView seminarTrainerCompany = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerCompany == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_description;
      TextView seminarTrainerDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_image;
      // The generic lookup takes its type from this assignment, so a view with this id that is not
      // a CircleImageView throws ClassCastException here rather than being reported as missing.
      CircleImageView seminarTrainerImage = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_mail;
      TextView seminarTrainerMail = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerMail == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_name;
      TextView seminarTrainerName = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerName == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_phone;
      TextView seminarTrainerPhone = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerPhone == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_trainer_title;
      TextView seminarTrainerTitle = ViewBindings.findChildViewById(rootView, id);
      if (seminarTrainerTitle == null) {
        break missingId;
      }

      // The same root object fills both rootView and root, so getRoot() and the root field always
      // refer to one view.
      return new ViewTrainerDetailBinding((RelativeLayout) rootView, root,
          seminarTrainerButtonClose, seminarTrainerCompany, seminarTrainerDescription,
          seminarTrainerImage, seminarTrainerMail, seminarTrainerName, seminarTrainerPhone,
          seminarTrainerTitle);
    }
    // Reached only through a break, so id always holds the child that was not found;
    // getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
