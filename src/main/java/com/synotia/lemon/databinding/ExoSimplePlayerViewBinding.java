/*
 * Gives typed access to the views of exo_simple_player_view, which are inflated straight into a
 * parent the caller supplies. The only inflate overload requires that parent, inflates the layout
 * into it, then calls bind with the parent itself. As a result, rootView and getRoot() are the
 * parent, and every lookup searches under it. bind checks seven ids in a fixed order and throws
 * for the first absent one. Unlike a layout with its own root, this layout is never cast to a
 * specific container class.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.synotia.lemon.R;

import java.util.Objects;

public final class ExoSimplePlayerViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind received. It is not cast, so any view
   * class is accepted as the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView customArtwork;

  @NonNull
  public final ProgressBar exoBuffering;

  /**
   * AspectRatioFrameLayout is the ExoPlayer UI class; the assignment in bind casts the lookup
   * result to it.
   */
  @NonNull
  public final AspectRatioFrameLayout exoContentFrame;

  /**
   * Typed as View, so any view class with this id passes the lookup without a cast failure.
   */
  @NonNull
  public final View exoControllerPlaceholder;

  @NonNull
  public final TextView exoErrorMessage;

  @NonNull
  public final FrameLayout exoOverlay;

  /**
   * Also typed as View; only its presence under the root is checked.
   */
  @NonNull
  public final View exoShutter;

  /**
   * Only bind calls this, once all seven lookups have returned non-null.
   */
  private ExoSimplePlayerViewBinding(@NonNull View rootView, @NonNull ImageView customArtwork,
      @NonNull ProgressBar exoBuffering, @NonNull AspectRatioFrameLayout exoContentFrame,
      @NonNull View exoControllerPlaceholder, @NonNull TextView exoErrorMessage,
      @NonNull FrameLayout exoOverlay, @NonNull View exoShutter) {
    this.rootView = rootView;
    this.customArtwork = customArtwork;
    this.exoBuffering = exoBuffering;
    this.exoContentFrame = exoContentFrame;
    this.exoControllerPlaceholder = exoControllerPlaceholder;
    this.exoErrorMessage = exoErrorMessage;
    this.exoOverlay = exoOverlay;
    this.exoShutter = exoShutter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoSimplePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException whose message is "parent", before any
    // inflation. There is no overload without a parent.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent. The return value is not needed because bind receives parent directly.
    inflater.inflate(R.layout.exo_simple_player_view, parent);
    // Binding against parent makes the parent the holder's root, so getRoot() returns the caller's
    // own view group.
    return bind(parent);
  }

  @NonNull
  public static ExoSimplePlayerViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Only customArtwork comes from com.synotia.kevb.R; the exo_ ids use the app's R.
    missingId: {
      // id comes from com.synotia.kevb.R while every exo_ id below uses the app's R, so the
      // package shown in the exception tells which source the missing id came from.
      id = com.synotia.kevb.R.id.customArtwork;
      ImageView customArtwork = ViewBindings.findChildViewById(rootView, id);
      if (customArtwork == null) {
        break missingId;
      }

      id = R.id.exo_buffering;
      ProgressBar exoBuffering = ViewBindings.findChildViewById(rootView, id);
      if (exoBuffering == null) {
        break missingId;
      }

      id = R.id.exo_content_frame;
      AspectRatioFrameLayout exoContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (exoContentFrame == null) {
        break missingId;
      }

      id = R.id.exo_controller_placeholder;
      View exoControllerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoControllerPlaceholder == null) {
        break missingId;
      }

      id = R.id.exo_error_message;
      TextView exoErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (exoErrorMessage == null) {
        break missingId;
      }

      id = R.id.exo_overlay;
      FrameLayout exoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (exoOverlay == null) {
        break missingId;
      }

      id = R.id.exo_shutter;
      View exoShutter = ViewBindings.findChildViewById(rootView, id);
      if (exoShutter == null) {
        break missingId;
      }

      // rootView is passed without a cast, so this step cannot fail once all seven children are
      // found.
      return new ExoSimplePlayerViewBinding(rootView, customArtwork, exoBuffering, exoContentFrame,
          exoControllerPlaceholder, exoErrorMessage, exoOverlay, exoShutter);
    }
    // id holds the last value assigned before the break. For example, if only exo_shutter is
    // absent, the message names exo_shutter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
