/*
 * Binds the home fragment layout, a NestedScrollView holding a content list and a fragment
 * container, to typed fields. inflate builds the layout and calls bind. bind requires both
 * children by id, then casts the root, or throws naming the first missing id.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView contentRv;

  /**
   * A container view found by id; what it hosts is decided by other code.
   */
  @NonNull
  public final FragmentContainerView topBannerFragment;

  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull RecyclerView contentRv,
      @NonNull FragmentContainerView topBannerFragment) {
    this.rootView = rootView;
    this.contentRv = contentRv;
    this.topBannerFragment = topBannerFragment;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout root; passing true for
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The two ids come from different R classes: content_rv from com.synotia.kevb.R and
      // top_banner_fragment from this package's R.
      id = com.synotia.kevb.R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.top_banner_fragment;
      FragmentContainerView topBannerFragment = ViewBindings.findChildViewById(rootView, id);
      if (topBannerFragment == null) {
        break missingId;
      }

      // Cast only after both children are found; a root of another type fails here with
      // ClassCastException.
      return new FragmentHomeBinding((NestedScrollView) rootView, contentRv, topBannerFragment);
    }
    // Names the id of the view not found, using its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
