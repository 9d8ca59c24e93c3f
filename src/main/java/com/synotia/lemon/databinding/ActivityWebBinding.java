/*
 * Gives typed access to the activity_web layout: a LinearLayout root holding the backward, close
 * and forward ImageViews, a ProgressBar and a WebView. Both inflate overloads read
 * R.layout.activity_web and pass the tree to bind. bind checks the five children one after another
 * and throws on the first one absent; if all are found, it casts the root and builds the holder.
 * All fields are final and set once in the private constructor.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivityWebBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), typed as LinearLayout rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backward;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView forward;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView backward,
      @NonNull ImageView close, @NonNull ImageView forward, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.backward = backward;
    this.close = close;
    this.forward = forward;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attaching off, so the caller must attach the returned root,
    // for example as activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root. If attachToParent is true, parent must
    // not be null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // All five ids come from com.synotia.kevb.R. The check order (backward, close, forward,
    // progress_bar, webView) decides which missing id is reported.
    missingId: {
      id = com.synotia.kevb.R.id.backward;
      ImageView backward = ViewBindings.findChildViewById(rootView, id);
      if (backward == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.close;
      // The lookup result is cast to ImageView on assignment. A view of another class at this id
      // throws ClassCastException instead of being reported missing.
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.forward;
      ImageView forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The id name is webView in camel case while progress_bar uses an underscore. The names must
      // match the layout's ids exactly, whatever the field names are.
      id = com.synotia.kevb.R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five children were found. The cast requires the layout root to be a
      // LinearLayout.
      return new ActivityWebBinding((LinearLayout) rootView, backward, close, forward, progressBar,
          webView);
    }
    // id holds the value assigned just before the failed lookup. For example, if only forward is
    // absent, the message names the forward resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
