/*
 * Gives typed access to the dialog_chat_search layout: a RelativeLayout root with a close
 * ImageView, an EditText, a RecyclerView and two ImageViews. Both inflate overloads read
 * R.layout.dialog_chat_search and pass the tree to bind. bind checks the five children in the
 * order close button, edit text, result list, frgLine3, frgLine4, and throws for the first absent
 * one. The result is a holder whose final fields callers use in place of id lookups.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class DialogChatSearchBinding implements ViewBinding {
  /**
   * Private; getRoot() exposes it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView frgChatSearchCloseBtn;

  @NonNull
  public final EditText frgChatSearchEdt;

  /**
   * This is an androidx RecyclerView. The holder only keeps the reference, and the caller must
   * supply any adapter or layout manager.
   */
  @NonNull
  public final RecyclerView frgChatSearchResultRcl;

  @NonNull
  public final ImageView frgLine3;

  @NonNull
  public final ImageView frgLine4;

  /**
   * Only bind calls this, after each of the five lookups has returned non-null.
   */
  private DialogChatSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView frgChatSearchCloseBtn, @NonNull EditText frgChatSearchEdt,
      @NonNull RecyclerView frgChatSearchResultRcl, @NonNull ImageView frgLine3,
      @NonNull ImageView frgLine4) {
    this.rootView = rootView;
    this.frgChatSearchCloseBtn = frgChatSearchCloseBtn;
    this.frgChatSearchEdt = frgChatSearchEdt;
    this.frgChatSearchResultRcl = frgChatSearchResultRcl;
    this.frgLine3 = frgLine3;
    this.frgLine4 = frgLine4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, so the root returned is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_chat_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChatSearchBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // The first three ids come from com.synotia.kevb.R, while frgLine3 and frgLine4 use the
    // app's R. The resource name in the exception shows which package the missing id belongs to.
    missingId: {
      id = com.synotia.kevb.R.id.frgChatSearchCloseBtn;
      ImageView frgChatSearchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchCloseBtn == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgChatSearchEdt;
      // The generic lookup is cast to EditText on assignment. A plain TextView at this id would
      // throw ClassCastException rather than being reported missing.
      EditText frgChatSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchEdt == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.frgChatSearchResultRcl;
      RecyclerView frgChatSearchResultRcl = ViewBindings.findChildViewById(rootView, id);
      if (frgChatSearchResultRcl == null) {
        break missingId;
      }

      // id switches to the app's R here. If this lookup fails, the reported name shows the app's
      // package instead of com.synotia.kevb.
      id = R.id.frgLine3;
      ImageView frgLine3 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine3 == null) {
        break missingId;
      }

      id = R.id.frgLine4;
      ImageView frgLine4 = ViewBindings.findChildViewById(rootView, id);
      if (frgLine4 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, and it runs only after all five
      // children are found.
      return new DialogChatSearchBinding((RelativeLayout) rootView, frgChatSearchCloseBtn,
          frgChatSearchEdt, frgChatSearchResultRcl, frgLine3, frgLine4);
    }
    // id still holds the failing value. For example, if only frgLine4 is absent, the message names
    // frgLine4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
