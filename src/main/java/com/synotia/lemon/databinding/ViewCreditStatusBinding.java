/*
 * Binds the credit-status layout, a LinearLayout root, to seven typed fields covering a button, a
 * StepProgressBar, three TextViews, a background ImageView and an inner LinearLayout. The inflate
 * overloads create the tree from R.layout.view_credit_status and delegate to bind. bind resolves
 * each child by id in declaration order and either builds the holder or throws a
 * NullPointerException naming the first id it could not find. All fields are final and assigned
 * once, so a binding always reflects the tree it was built from.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;
import com.synotia.lemon.view.StepProgressBar;

public final class ViewCreditStatusBinding implements ViewBinding {
    /**
     * The outer container returned by getRoot, distinct from viewCreditStatusLayout, which is a
     * LinearLayout found among its descendants.
     */
    private final LinearLayout rootView;

    public final Button btnCreditStatusPointsOverview;

    public final StepProgressBar spbCreditStatusProgress;

    public final TextView tvCreditStatusPoints;

    public final TextView tvCreditStatusRemainingPoints;

    public final TextView tvCreditStatusStatus;

    public final ImageView viewCreditStatusBackground;

    public final LinearLayout viewCreditStatusLayout;

    /**
     * Only bind calls this, after confirming that all seven views exist.
     */
    private ViewCreditStatusBinding(LinearLayout rootView, Button btnCreditStatusPointsOverview,
            StepProgressBar spbCreditStatusProgress, TextView tvCreditStatusPoints,
            TextView tvCreditStatusRemainingPoints, TextView tvCreditStatusStatus,
            ImageView viewCreditStatusBackground, LinearLayout viewCreditStatusLayout) {
        this.rootView = rootView;
        this.btnCreditStatusPointsOverview = btnCreditStatusPointsOverview;
        this.spbCreditStatusProgress = spbCreditStatusProgress;
        this.tvCreditStatusPoints = tvCreditStatusPoints;
        this.tvCreditStatusRemainingPoints = tvCreditStatusRemainingPoints;
        this.tvCreditStatusStatus = tvCreditStatusStatus;
        this.viewCreditStatusBackground = viewCreditStatusBackground;
        this.viewCreditStatusLayout = viewCreditStatusLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent; the root is neither attached nor given container layout
     * parameters.
     */
    public static ViewCreditStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is dereferenced only when attachToParent is true, so a null parent is accepted only
     * with false.
     */
    public static ViewCreditStatusBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that the inflater returns the layout's own root, which bind
        // needs, rather than the parent.
        View root = inflater.inflate(R.layout.view_credit_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast at construction requires rootView to be a LinearLayout; a mismatched root passes
     * every lookup and then fails with ClassCastException.
     */
    public static ViewCreditStatusBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        // A null result at any step breaks here and skips construction; with all seven ids
        // present, control reaches the return and the throw below is never executed.
        missingId: {
            id = com.synotia.kevb.R.id.btn_credit_status_points_overview;
            Button btnCreditStatusPointsOverview = ViewBindings.findChildViewById(rootView, id);
            if (btnCreditStatusPointsOverview == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.spb_credit_status_progress;
            StepProgressBar spbCreditStatusProgress = ViewBindings.findChildViewById(rootView, id);
            if (spbCreditStatusProgress == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.tv_credit_status_points;
            TextView tvCreditStatusPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditStatusPoints == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.tv_credit_status_remaining_points;
            TextView tvCreditStatusRemainingPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditStatusRemainingPoints == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.tv_credit_status_status;
            TextView tvCreditStatusStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditStatusStatus == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.view_credit_status_background;
            ImageView viewCreditStatusBackground = ViewBindings.findChildViewById(rootView, id);
            if (viewCreditStatusBackground == null) {
                break missingId;
            }

            id = R.id.view_credit_status_layout;
            LinearLayout viewCreditStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (viewCreditStatusLayout == null) {
                break missingId;
            }

            return new ViewCreditStatusBinding((LinearLayout) rootView, btnCreditStatusPointsOverview,
                    spbCreditStatusProgress, tvCreditStatusPoints, tvCreditStatusRemainingPoints,
                    tvCreditStatusStatus, viewCreditStatusBackground, viewCreditStatusLayout);
        }
        // The id variable still holds the value that failed, so its resource name identifies the
        // missing view, for example tv_credit_status_status if only that lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
