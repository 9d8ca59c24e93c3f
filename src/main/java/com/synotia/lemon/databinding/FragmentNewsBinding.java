/*
 * Binds the news fragment layout, a NestedScrollView holding one required list, to typed fields.
 * inflate builds the layout and calls bind. bind finds the list by id and casts the root, or
 * throws with the missing id's name.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The only child this binding exposes; binding fails if it is absent.
   */
  @NonNull
  public final RecyclerView frgNewsRecycler;

  private FragmentNewsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView frgNewsRecycler) {
    this.rootView = rootView;
    this.frgNewsRecycler = frgNewsRecycler;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The single required lookup, so a missing-view error here always names frgNewsRecycler.
      id = com.synotia.kevb.R.id.frgNewsRecycler;
      RecyclerView frgNewsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (frgNewsRecycler == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a wrong root type gives ClassCastException rather than
      // the missing-view message.
      return new FragmentNewsBinding((NestedScrollView) rootView, frgNewsRecycler);
    }
    // Resolves the id's resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
