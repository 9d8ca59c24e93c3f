/*
 * Binds the fragment_static_html layout, whose root is itself the WebView, so no child lookup
 * happens. bind checks the argument for null, casts it to WebView, and stores that one object as
 * both rootView and webview. inflate loads the layout detached, adds it to the parent on request,
 * and passes it to bind.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synotia.lemon.R;

public final class FragmentStaticHtmlBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final WebView webview;

  private FragmentStaticHtmlBinding(@NonNull WebView rootView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStaticHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStaticHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_static_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStaticHtmlBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would produce a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a WebView.
    WebView webview = (WebView) rootView;

    return new FragmentStaticHtmlBinding((WebView) rootView, webview);
  }
}
