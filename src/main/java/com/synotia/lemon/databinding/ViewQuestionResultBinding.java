/*
 * Binds the question-result layout, a LinearLayout holding an icon ImageView and a number
 * TextView, to two typed fields. Both inflate overloads produce R.layout.view_question_result and
 * call bind. bind checks the icon first, then the number, and throws a NullPointerException naming
 * whichever id is missing first.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

public final class ViewQuestionResultBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivQuestionResultIcon;

    public final TextView tvQuestionResultNumber;

    /**
     * Reachable only from bind, which passes non-null views found beneath the root.
     */
    private ViewQuestionResultBinding(LinearLayout rootView, ImageView ivQuestionResultIcon,
            TextView tvQuestionResultNumber) {
        this.rootView = rootView;
        this.ivQuestionResultIcon = ivQuestionResultIcon;
        this.tvQuestionResultNumber = tvQuestionResultNumber;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewQuestionResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adding the root to parent manually, after inflating with attachToRoot false, ensures that
     * bind receives the inflated root instead of the parent; a null parent is allowed only when
     * attachToParent is false.
     */
    public static ViewQuestionResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_question_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or construction fails with ClassCastException once both
     * lookups succeed.
     */
    public static ViewQuestionResultBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        // If both views are missing, the exception names iv_question_result_icon, since the search
        // stops at the first null.
        missingId: {
            id = com.synotia.kevb.R.id.iv_question_result_icon;
            ImageView ivQuestionResultIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivQuestionResultIcon == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.tv_question_result_number;
            TextView tvQuestionResultNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvQuestionResultNumber == null) {
                break missingId;
            }

            return new ViewQuestionResultBinding((LinearLayout) rootView, ivQuestionResultIcon,
                    tvQuestionResultNumber);
        }
        // Converts the failed numeric id to its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
