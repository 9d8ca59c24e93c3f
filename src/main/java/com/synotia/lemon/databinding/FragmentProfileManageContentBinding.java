/*
 * Binds the content management screen. Only the RecyclerView is mandatory there; the header
 * include, three buttons and the used-space text are optional. bind resolves the optional views
 * without null checks and wraps the include in its own ManageContentHeaderBinding only when it is
 * present. It throws only when the recycler view is missing, so callers must null-check each
 * @Nullable field before using it.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentProfileManageContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included header; null when the inflated layout has no view with the
   * include's id.
   */
  @Nullable
  public final ManageContentHeaderBinding contentHeaderInclude;

  /**
   * Stays null when the layout lacks this button, as do the other two buttons and usedSpace.
   */
  @Nullable
  public final Button profileDeleteAllButton;

  @Nullable
  public final Button profileLoadAllButton;

  @Nullable
  public final Button profileRemoveLearningProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout root;

  @Nullable
  public final TextView usedSpace;

  /**
   * Private, so only bind creates instances, and it has already guaranteed a non-null
   * recyclerView.
   */
  private FragmentProfileManageContentBinding(@NonNull FrameLayout rootView,
      @Nullable ManageContentHeaderBinding contentHeaderInclude,
      @Nullable Button profileDeleteAllButton, @Nullable Button profileLoadAllButton,
      @Nullable Button profileRemoveLearningProgress, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout root, @Nullable TextView usedSpace) {
    this.rootView = rootView;
    this.contentHeaderInclude = contentHeaderInclude;
    this.profileDeleteAllButton = profileDeleteAllButton;
    this.profileLoadAllButton = profileLoadAllButton;
    this.profileRemoveLearningProgress = profileRemoveLearningProgress;
    this.recyclerView = recyclerView;
    this.root = root;
    this.usedSpace = usedSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileManageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileManageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; attaching is left to the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile_manage_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileManageContentBinding bind(@NonNull View rootView) {
    // Only the recycler view is required; the other children may be absent in some layouts.
    int id;
    missingId: {
      // The include is first found as a plain View and then bound on its own, so the nested
      // binding's lookups run against the include's root rather than this screen's root.
      id = R.id.content_header_include;
      View contentHeaderInclude = ViewBindings.findChildViewById(rootView, id);
      ManageContentHeaderBinding binding_contentHeaderInclude;
      if (contentHeaderInclude != null) {
        binding_contentHeaderInclude = ManageContentHeaderBinding.bind(contentHeaderInclude);
      } else {
        binding_contentHeaderInclude = null;
      }

      // A miss here is not an error; the null simply flows into the matching field.
      id = R.id.profile_delete_all_button;
      Button profileDeleteAllButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.profile_load_all_button;
      Button profileLoadAllButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.profile_remove_learning_progress;
      Button profileRemoveLearningProgress = ViewBindings.findChildViewById(rootView, id);

      id = com.synotia.kevb.R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      // This is the only break in the block, so the recycler view is the one child whose absence
      // stops binding.
      if (recyclerView == null) {
        break missingId;
      }

      // The same object as rootView, kept in the public root field as well.
      FrameLayout root = (FrameLayout) rootView;

      // id is reassigned after the only break point, so the exception below can only ever name the
      // recyclerView id.
      id = R.id.used_space;
      TextView usedSpace = ViewBindings.findChildViewById(rootView, id);

      return new FragmentProfileManageContentBinding((FrameLayout) rootView,
          binding_contentHeaderInclude, profileDeleteAllButton, profileLoadAllButton,
          profileRemoveLearningProgress, recyclerView, root, usedSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
