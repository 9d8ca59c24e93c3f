/*
 * Binds the search layout to a cancel button, a text field, a RecyclerView and the root itself.
 * The inflate overloads create R.layout.view_search and pass the result to bind, which finds the
 * three children in order and fails on the first missing one with a NullPointerException naming
 * its id. The root field and getRoot both hold the same RelativeLayout instance.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewSearchBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnViewSearchCancel;

    public final EditText etViewSearch;

    public final RecyclerView recyclerView;

    /**
     * Set from the same cast as rootView in bind, so it is identical to what getRoot returns; it
     * is not looked up by id and cannot be missing.
     */
    public final RelativeLayout root;

    private ViewSearchBinding(RelativeLayout rootView, Button btnViewSearchCancel,
            EditText etViewSearch, RecyclerView recyclerView, RelativeLayout root) {
        this.rootView = rootView;
        this.btnViewSearchCancel = btnViewSearchCancel;
        this.etViewSearch = etViewSearch;
        this.recyclerView = recyclerView;
        this.root = root;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ViewSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is needed only when attachToParent is true; inflation uses it just for layout
     * parameters.
     */
    public static ViewSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout; the cast happens after the three lookups, so a wrong type
     * surfaces as ClassCastException rather than a missing-view error.
     */
    public static ViewSearchBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        missingId: {
            id = com.synotia.kevb.R.id.btn_view_search_cancel;
            Button btnViewSearchCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnViewSearchCancel == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.et_view_search;
            EditText etViewSearch = ViewBindings.findChildViewById(rootView, id);
            if (etViewSearch == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is taken directly from rootView instead of searching for it by id.
            RelativeLayout root = (RelativeLayout) rootView;

            // The same RelativeLayout reference is passed twice, filling both rootView and root.
            return new ViewSearchBinding((RelativeLayout) rootView, btnViewSearchCancel, etViewSearch,
                    recyclerView, root);
        }
        // Only the three child lookups can lead here; the root itself is never reported as
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
