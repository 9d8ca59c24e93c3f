/*
 * Binds the support-footer layout and exposes its single button. The inflate overloads build
 * R.layout.view_footer_layout_support and pass the root to bind, which requires
 * footerLayoutSupportButton to exist and the root to be a LinearLayout.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewFooterLayoutSupportBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button footerLayoutSupportButton;

    private ViewFooterLayoutSupportBinding(LinearLayout rootView, Button footerLayoutSupportButton) {
        this.rootView = rootView;
        this.footerLayoutSupportButton = footerLayoutSupportButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewFooterLayoutSupportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null; inflation itself never attaches, so bind
     * receives the layout's root.
     */
    public static ViewFooterLayoutSupportBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_footer_layout_support, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewFooterLayoutSupportBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        // There is only one lookup, so a failure here always reports footerLayoutSupportButton.
        missingId: {
            id = com.synotia.kevb.R.id.footerLayoutSupportButton;
            Button footerLayoutSupportButton = ViewBindings.findChildViewById(rootView, id);
            if (footerLayoutSupportButton == null) {
                break missingId;
            }

            return new ViewFooterLayoutSupportBinding((LinearLayout) rootView, footerLayoutSupportButton);
        }
        // The resource name of the failed id becomes part of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
