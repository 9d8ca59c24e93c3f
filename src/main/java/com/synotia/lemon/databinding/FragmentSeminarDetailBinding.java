/*
 * Binds the fragment_seminar_detail layout to typed view fields through the same inflate-then-bind
 * path as the other bindings. bind walks seventeen required child lookups in a fixed order and
 * stops at the first view it cannot find. One lookup, for seminar_info_layout, is optional: its
 * result is stored even when null and never stops binding. The root FrameLayout is both the value
 * of getRoot and the public root field. After a successful bind every field except
 * seminarInfoLayout is guaranteed non-null.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

/**
 * Holds references into one inflated fragment_seminar_detail tree. It is built only by bind
 * through the private constructor.
 */
public final class FragmentSeminarDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four mandatory_background entries are typed as plain View, so only View methods can be
   * used on them without a cast.
   */
  @NonNull
  public final View mandatoryBackgroundDetail;

  @NonNull
  public final View mandatoryBackgroundInfo;

  @NonNull
  public final View mandatoryBackgroundTitle;

  @NonNull
  public final View mandatoryBackgroundTrainer;

  /**
   * Same object as rootView, cast to FrameLayout during bind.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView rvTrainer;

  @NonNull
  public final TextView seminarAvailableParticipants;

  @NonNull
  public final ImageView seminarBackgroundImage;

  @NonNull
  public final ImageView seminarContentIcon;

  @NonNull
  public final TextView seminarCourseContentDescription;

  @NonNull
  public final TextView seminarDescription;

  @NonNull
  public final TextView seminarDuration;

  /**
   * The only nullable field. bind stores whatever the optional lookup returned, so callers must
   * null-check it before every use.
   */
  @Nullable
  public final LinearLayout seminarInfoLayout;

  @NonNull
  public final TextView seminarRequirementsDescription;

  @NonNull
  public final TextView seminarTargetGroup;

  @NonNull
  public final TextView seminarTitle1;

  @NonNull
  public final TextView seminarTitle2;

  @NonNull
  public final TextView seminarVenueDescription;

  @NonNull
  public final TextView seminarWaitingList;

  private FragmentSeminarDetailBinding(@NonNull FrameLayout rootView,
      @NonNull View mandatoryBackgroundDetail, @NonNull View mandatoryBackgroundInfo,
      @NonNull View mandatoryBackgroundTitle, @NonNull View mandatoryBackgroundTrainer,
      @NonNull FrameLayout root, @NonNull RecyclerView rvTrainer,
      @NonNull TextView seminarAvailableParticipants, @NonNull ImageView seminarBackgroundImage,
      @NonNull ImageView seminarContentIcon, @NonNull TextView seminarCourseContentDescription,
      @NonNull TextView seminarDescription, @NonNull TextView seminarDuration,
      @Nullable LinearLayout seminarInfoLayout, @NonNull TextView seminarRequirementsDescription,
      @NonNull TextView seminarTargetGroup, @NonNull TextView seminarTitle1,
      @NonNull TextView seminarTitle2, @NonNull TextView seminarVenueDescription,
      @NonNull TextView seminarWaitingList) {
    this.rootView = rootView;
    this.mandatoryBackgroundDetail = mandatoryBackgroundDetail;
    this.mandatoryBackgroundInfo = mandatoryBackgroundInfo;
    this.mandatoryBackgroundTitle = mandatoryBackgroundTitle;
    this.mandatoryBackgroundTrainer = mandatoryBackgroundTrainer;
    this.root = root;
    this.rvTrainer = rvTrainer;
    this.seminarAvailableParticipants = seminarAvailableParticipants;
    this.seminarBackgroundImage = seminarBackgroundImage;
    this.seminarContentIcon = seminarContentIcon;
    this.seminarCourseContentDescription = seminarCourseContentDescription;
    this.seminarDescription = seminarDescription;
    this.seminarDuration = seminarDuration;
    // May store null. Every other assignment here receives a view that bind already checked.
    this.seminarInfoLayout = seminarInfoLayout;
    this.seminarRequirementsDescription = seminarRequirementsDescription;
    this.seminarTargetGroup = seminarTargetGroup;
    this.seminarTitle1 = seminarTitle1;
    this.seminarTitle2 = seminarTitle2;
    this.seminarVenueDescription = seminarVenueDescription;
    this.seminarWaitingList = seminarWaitingList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeminarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the XML root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeminarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the returned view is the layout root, not the parent.
    // Attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.fragment_seminar_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeminarDetailBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // A break leaves the block with id holding the constant that failed, and control goes to the
    // error code after the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view. If several views are
      // missing, the error reports only the earliest one in this sequence.
      id = com.synotia.kevb.R.id.mandatory_background_detail;
      View mandatoryBackgroundDetail = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryBackgroundDetail == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mandatory_background_info;
      View mandatoryBackgroundInfo = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryBackgroundInfo == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mandatory_background_title;
      View mandatoryBackgroundTitle = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryBackgroundTitle == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.mandatory_background_trainer;
      View mandatoryBackgroundTrainer = ViewBindings.findChildViewById(rootView, id);
      if (mandatoryBackgroundTrainer == null) {
        break missingId;
      }

      // Unchecked cast after four successful lookups. A root that is not a FrameLayout throws
      // ClassCastException here rather than the missing-view error.
      FrameLayout root = (FrameLayout) rootView;

      id = com.synotia.kevb.R.id.rv_trainer;
      RecyclerView rvTrainer = ViewBindings.findChildViewById(rootView, id);
      if (rvTrainer == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_available_participants;
      TextView seminarAvailableParticipants = ViewBindings.findChildViewById(rootView, id);
      if (seminarAvailableParticipants == null) {
        break missingId;
      }

      // seminar_background_image and seminar_description are also looked up by
      // FragmentSeminarBinding. Each binding searches only its own inflated tree, so the shared
      // ids refer to different views in the two layouts.
      id = com.synotia.kevb.R.id.seminar_background_image;
      ImageView seminarBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (seminarBackgroundImage == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_content_icon;
      ImageView seminarContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (seminarContentIcon == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_course_content_description;
      TextView seminarCourseContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarCourseContentDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_description;
      TextView seminarDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_duration;
      TextView seminarDuration = ViewBindings.findChildViewById(rootView, id);
      if (seminarDuration == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout seminarInfoLayout = ViewBindings.findChildViewById(rootView,
          R.id.seminar_info_layout);

      // id was not updated for the optional lookup above, so seminar_info_layout can never be
      // named in the error. Its absence never stops binding, and its id comes from
      // com.synotia.lemon.R rather than com.synotia.kevb.R.
      id = com.synotia.kevb.R.id.seminar_requirements_description;
      TextView seminarRequirementsDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarRequirementsDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_target_group;
      TextView seminarTargetGroup = ViewBindings.findChildViewById(rootView, id);
      if (seminarTargetGroup == null) {
        break missingId;
      }

      // seminar_title1 and seminar_title2 are separate views, each required on its own. Losing
      // either one stops binding.
      id = com.synotia.kevb.R.id.seminar_title1;
      TextView seminarTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (seminarTitle1 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_title2;
      TextView seminarTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (seminarTitle2 == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_venue_description;
      TextView seminarVenueDescription = ViewBindings.findChildViewById(rootView, id);
      if (seminarVenueDescription == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.seminar_waiting_list;
      TextView seminarWaitingList = ViewBindings.findChildViewById(rootView, id);
      if (seminarWaitingList == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameter order. Many parameters share
      // the TextView type, so a swapped pair would still compile and bind the wrong view to a
      // field.
      return new FragmentSeminarDetailBinding((FrameLayout) rootView, mandatoryBackgroundDetail,
          mandatoryBackgroundInfo, mandatoryBackgroundTitle, mandatoryBackgroundTrainer, root,
          rvTrainer, seminarAvailableParticipants, seminarBackgroundImage, seminarContentIcon,
          seminarCourseContentDescription, seminarDescription, seminarDuration, seminarInfoLayout,
          seminarRequirementsDescription, seminarTargetGroup, seminarTitle1, seminarTitle2,
          seminarVenueDescription, seminarWaitingList);
    }
    // id holds the last required constant assigned before the break, and getResourceName expands
    // it to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
