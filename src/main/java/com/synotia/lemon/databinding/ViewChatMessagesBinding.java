/*
 * Wraps the chat-messages layout so callers reach its nine child views through typed final fields
 * instead of repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.view_chat_messages and passes it to bind. bind looks up each required child in a fixed
 * order and stops at the first absent one with a NullPointerException naming that id. A successful
 * bind yields a holder whose getRoot returns the bound RelativeLayout, so the root and every field
 * belong to one tree.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewChatMessagesBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, and typed as RelativeLayout because bind casts the root to
     * that class before construction.
     */
    private final RelativeLayout rootView;

    public final ImageView frgChatAddPhoto;

    public final ImageButton frgChatMessagesAddBtn;

    public final LinearLayout frgChatMessagesBottom;

    public final TextView frgChatMessagesChatName;

    public final EditText frgChatMessagesEdt;

    public final TextView frgChatMessagesHeader;

    public final RecyclerView frgChatMessagesRecycler;

    public final Button frgChatMessagesSendBtn;

    public final ImageView frgLine1;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private ViewChatMessagesBinding(RelativeLayout rootView, ImageView frgChatAddPhoto, ImageButton frgChatMessagesAddBtn, LinearLayout frgChatMessagesBottom, TextView frgChatMessagesChatName, EditText frgChatMessagesEdt, TextView frgChatMessagesHeader, RecyclerView frgChatMessagesRecycler, Button frgChatMessagesSendBtn, ImageView frgLine1) {
        this.rootView = rootView;
        this.frgChatAddPhoto = frgChatAddPhoto;
        this.frgChatMessagesAddBtn = frgChatMessagesAddBtn;
        this.frgChatMessagesBottom = frgChatMessagesBottom;
        this.frgChatMessagesChatName = frgChatMessagesChatName;
        this.frgChatMessagesEdt = frgChatMessagesEdt;
        this.frgChatMessagesHeader = frgChatMessagesHeader;
        this.frgChatMessagesRecycler = frgChatMessagesRecycler;
        this.frgChatMessagesSendBtn = frgChatMessagesSendBtn;
        this.frgLine1 = frgLine1;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and stays
     * detached.
     */
    public static ViewChatMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because it is dereferenced to add the
     * root; when false, parent may be null and only shapes layout parameters during inflation.
     */
    public static ViewChatMessagesBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false and adding the view afterwards keeps the parent's layout parameters on the
        // root. It also lets bind run on the standalone root rather than on the parent, which
        // inflate would return when attaching.
        View root = inflater.inflate(R.layout.view_chat_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout that contains all nine views; a wrong root type fails with
     * ClassCastException only after every lookup has succeeded.
     */
    public static ViewChatMessagesBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the constructor and
        // falling through to the error path. For example, if frgChatMessagesEdt is absent, the
        // four lookups before it succeed and the exception names its id.
        missingId: {
            id = com.synotia.kevb.R.id.frgChatAddPhoto;
            ImageView frgChatAddPhoto = ViewBindings.findChildViewById(rootView, id);
            if (frgChatAddPhoto == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.frgChatMessagesAddBtn;
            ImageButton frgChatMessagesAddBtn = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesAddBtn == null) {
                break missingId;
            }

            id = R.id.frgChatMessagesBottom;
            LinearLayout frgChatMessagesBottom = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesBottom == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.frgChatMessagesChatName;
            TextView frgChatMessagesChatName = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesChatName == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.frgChatMessagesEdt;
            EditText frgChatMessagesEdt = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesEdt == null) {
                break missingId;
            }

            id = R.id.frgChatMessagesHeader;
            TextView frgChatMessagesHeader = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesHeader == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.frgChatMessagesRecycler;
            RecyclerView frgChatMessagesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesRecycler == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.frgChatMessagesSendBtn;
            Button frgChatMessagesSendBtn = ViewBindings.findChildViewById(rootView, id);
            if (frgChatMessagesSendBtn == null) {
                break missingId;
            }

            id = R.id.frgLine1;
            ImageView frgLine1 = ViewBindings.findChildViewById(rootView, id);
            if (frgLine1 == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view, so no field of the new binding
            // is null.
            return new ViewChatMessagesBinding((RelativeLayout) rootView, frgChatAddPhoto,
                    frgChatMessagesAddBtn, frgChatMessagesBottom, frgChatMessagesChatName,
                    frgChatMessagesEdt, frgChatMessagesHeader, frgChatMessagesRecycler,
                    frgChatMessagesSendBtn, frgLine1);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
