package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

/**
 * Typed references for R.layout.manage_content_header, the header with the used space and the
 * load-all, delete-all and reset buttons. It is included by the manage-content screens.
 */
public final class ManageContentHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button profileDeleteAllButton;

  @NonNull
  public final Button profileLoadAllButton;

  @NonNull
  public final Button profileRemoveLearningProgress;

  @NonNull
  public final TextView usedSpace;

  private ManageContentHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button profileDeleteAllButton, @NonNull Button profileLoadAllButton,
      @NonNull Button profileRemoveLearningProgress, @NonNull TextView usedSpace) {
    this.rootView = rootView;
    this.profileDeleteAllButton = profileDeleteAllButton;
    this.profileLoadAllButton = profileLoadAllButton;
    this.profileRemoveLearningProgress = profileRemoveLearningProgress;
    this.usedSpace = usedSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageContentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageContentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.manage_content_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageContentHeaderBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup that failed, so the message names that view.
    int id;
    missingId: {
      id = R.id.profile_delete_all_button;
      Button profileDeleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (profileDeleteAllButton == null) {
        break missingId;
      }

      id = R.id.profile_load_all_button;
      Button profileLoadAllButton = ViewBindings.findChildViewById(rootView, id);
      if (profileLoadAllButton == null) {
        break missingId;
      }

      id = R.id.profile_remove_learning_progress;
      Button profileRemoveLearningProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileRemoveLearningProgress == null) {
        break missingId;
      }

      id = R.id.used_space;
      TextView usedSpace = ViewBindings.findChildViewById(rootView, id);
      if (usedSpace == null) {
        break missingId;
      }

      // The root is cast, not searched. It must be a LinearLayout or this throws
      // ClassCastException.
      return new ManageContentHeaderBinding((LinearLayout) rootView, profileDeleteAllButton,
          profileLoadAllButton, profileRemoveLearningProgress, usedSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
