/*
 * Binds two spinners, a date spinner and a location spinner, that are inflated directly into a
 * caller's non-null parent. inflate adds R.layout.view_seminar_filter to the parent and binds the
 * parent, so getRoot returns that container. bind requires both spinners and reports the first
 * missing one by resource name in a NullPointerException.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

import java.util.Objects;

public final class ViewSeminarFilterBinding implements ViewBinding {
    private final View rootView;

    public final Spinner spinnerDate;

    public final Spinner spinnerLocation;

    private ViewSeminarFilterBinding(View rootView, Spinner spinnerDate, Spinner spinnerLocation) {
        this.rootView = rootView;
        this.spinnerDate = spinnerDate;
        this.spinnerLocation = spinnerLocation;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is mandatory; a null value raises a NullPointerException with message "parent" before
     * inflation, and the two-argument inflate attaches the spinners to it.
     */
    public static ViewSeminarFilterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_seminar_filter, parent);
        return bind(parent);
    }

    /**
     * No cast is applied to rootView, so any container holding both spinners is accepted.
     */
    public static ViewSeminarFilterBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        missingId: {
            id = com.synotia.kevb.R.id.spinner_date;
            Spinner spinnerDate = ViewBindings.findChildViewById(rootView, id);
            if (spinnerDate == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.spinner_location;
            Spinner spinnerLocation = ViewBindings.findChildViewById(rootView, id);
            if (spinnerLocation == null) {
                break missingId;
            }

            return new ViewSeminarFilterBinding(rootView, spinnerDate, spinnerLocation);
        }
        // If spinner_date is missing, spinner_location is never checked and the message names
        // spinner_date.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
