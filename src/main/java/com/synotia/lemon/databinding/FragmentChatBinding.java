/*
 * Binds the fragment_chat layout, holding its add button, messages container, recycler, an inner
 * LinearLayout, a line image and the FrameLayout root. Both inflate overloads inflate the tree
 * without attaching it and add it to the parent only on request. They then pass it to bind, which
 * resolves five required ids in order. bind throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton frgChatAddBtn;

  @NonNull
  public final RelativeLayout frgChatMessagesCnt;

  @NonNull
  public final RecyclerView frgChatRecycler;

  @NonNull
  public final LinearLayout frgChatRoot;

  @NonNull
  public final ImageView frgLine2;

  /**
   * Holds the same object as rootView, since bind assigns both from one cast, so root and
   * getRoot() always refer to the same FrameLayout.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * The constructor is private, so instances come only from bind, and the non-null guarantees on
   * the fields rest on its checks.
   */
  private FragmentChatBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton frgChatAddBtn, @NonNull RelativeLayout frgChatMessagesCnt,
      @NonNull RecyclerView frgChatRecycler, @NonNull LinearLayout frgChatRoot,
      @NonNull ImageView frgLine2, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.frgChatAddBtn = frgChatAddBtn;
    this.frgChatMessagesCnt = frgChatMessagesCnt;
    this.frgChatRecycler = frgChatRecycler;
    this.frgChatRoot = frgChatRoot;
    this.frgLine2 = frgLine2;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done by addView, so attachToParent
    // true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // The first required view that is not found decides the id in the exception.
    int id;
    missingId: {
      // Ids are checked in field order. If frgChatAddBtn and frgChatRecycler are both missing, the
      // exception names frgChatAddBtn.
      id = com.synotia.kevb.R.id.frgChatAddBtn;
      ImageButton frgChatAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgChatAddBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgChatMessagesCnt;
      RelativeLayout frgChatMessagesCnt = ViewBindings.findChildViewById(rootView, id);
      if (frgChatMessagesCnt == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgChatRecycler;
      RecyclerView frgChatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (frgChatRecycler == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgChatRoot;
      LinearLayout frgChatRoot = ViewBindings.findChildViewById(rootView, id);
      if (frgChatRoot == null) {
        break missingId;
      }

      // This id comes from com.synotia.lemon.R while the others come from
      // com.synotia.kevb.R. Switching the R class changes which id value is searched.
      id = R.id.frgLine2;
      ImageView frgLine2 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine2 == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds. A root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      FrameLayout root = (FrameLayout) rootView;
      return new FragmentChatBinding((FrameLayout) rootView, frgChatAddBtn, frgChatMessagesCnt,
          frgChatRecycler, frgChatRoot, frgLine2, root);
    }
    // getResourceName converts the failing id to a readable name. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
