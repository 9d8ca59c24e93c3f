/*
 * Holds typed references to the news detail screen's RelativeLayout root, its loading ProgressBar
 * and its WebView. Both inflate overloads end in bind, and a view that is already inflated can be
 * passed straight to bind. bind looks up each child by id and throws a NullPointerException naming
 * the first one it cannot find. Otherwise it builds an immutable holder whose fields are all
 * non-null.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class FragmentNewsDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar newLoadingIndicator;

  @NonNull
  public final WebView webViewNews;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private FragmentNewsDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar newLoadingIndicator, @NonNull WebView webViewNews) {
    this.rootView = rootView;
    this.newLoadingIndicator = newLoadingIndicator;
    this.webViewNews = webViewNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters. Attaching is
    // done by the explicit addView below, which throws a NullPointerException if attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = com.synotia.kevb.R.id.new_loading_indicator;
      ProgressBar newLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newLoadingIndicator == null) {
        break missingId;
      }

      id = com.synotia.kevb.R.id.web_view_news;
      WebView webViewNews = ViewBindings.findChildViewById(rootView, id);
      if (webViewNews == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentNewsDetailBinding((RelativeLayout) rootView, newLoadingIndicator,
          webViewNews);
    }
    // id still holds the last id that was tried. If only the loading indicator was present, the
    // message names web_view_news.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
