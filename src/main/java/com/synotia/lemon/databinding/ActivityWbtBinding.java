/*
 * Gives typed access to the five children of the activity_wbt layout, whose root is a
 * LinearLayout: a RelativeLayout, a ProgressBar, a Toolbar, a FrameLayout and a WebView. Both
 * inflate overloads read R.layout.activity_wbt and hand the tree to bind. bind looks the children
 * up in the fixed order layout_root, progress_indicator, toolbar, web_overlay_view, web_view, and
 * stops at the first that is absent. Callers then use the public final fields and never repeat an
 * id lookup.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ActivityWbtBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so that getRoot() returns that class and callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout webOverlayView;

  @NonNull
  public final WebView webView;

  private ActivityWbtBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout layoutRoot,
      @NonNull ProgressBar progressIndicator, @NonNull Toolbar toolbar,
      @NonNull FrameLayout webOverlayView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.progressIndicator = progressIndicator;
    this.toolbar = toolbar;
    this.webOverlayView = webOverlayView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWbtBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attaching off, so the returned root belongs to no view
    // group yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWbtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off keeps the layout root as the return value. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_wbt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWbtBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id starts unassigned, and each step assigns it just before its lookup, so after a break it
    // holds exactly the failing id. For example, if layout_root and progress_indicator are found
    // but the toolbar is absent, id is com.synotia.kevb.R.id.toolbar and the message names that
    // resource.
    missingId: {
      id = R.id.layout_root;
      RelativeLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // Only the toolbar id comes from com.synotia.kevb.R; the other four use the app's R.
      id = com.synotia.kevb.R.id.toolbar;
      // findChildViewById is generic, so assigning its result to Toolbar inserts a cast. A view of
      // another class at this id throws ClassCastException instead of being reported missing.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_overlay_view;
      FrameLayout webOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (webOverlayView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed, and it requires the layout root to
      // be a LinearLayout.
      return new ActivityWbtBinding((LinearLayout) rootView, layoutRoot, progressIndicator, toolbar,
          webOverlayView, webView);
    }
    // Reached only through a break, when id names the absent child. The NullPointerException
    // carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
