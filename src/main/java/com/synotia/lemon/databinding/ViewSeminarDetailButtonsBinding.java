/*
 * Binds six seminar-detail buttons that are inflated straight into a caller-supplied parent rather
 * than under a root of their own. inflate requires a non-null parent, adds the layout's views to
 * it, and then binds the parent itself. As a result, getRoot returns that parent and the buttons
 * are found among its descendants. bind checks the six ids in a fixed order and throws a
 * NullPointerException naming the first one absent.
 */
package com.synotia.lemon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synotia.lemon.R;

import java.util.Objects;

public final class ViewSeminarDetailButtonsBinding implements ViewBinding {
    /**
     * Typed as plain View because it is whatever container bind received, usually the parent
     * passed to inflate, with no cast applied.
     */
    private final View rootView;

    public final Button seminarBook;

    public final Button seminarChangeDate;

    public final Button seminarMark;

    public final Button seminarMaterials;

    public final Button seminarTrainerQuestion;

    public final Button seminarWebinar;

    /**
     * Only bind constructs instances, so every button passed here has already been found.
     */
    private ViewSeminarDetailButtonsBinding(View rootView, Button seminarBook,
            Button seminarChangeDate, Button seminarMark, Button seminarMaterials,
            Button seminarTrainerQuestion, Button seminarWebinar) {
        this.rootView = rootView;
        this.seminarBook = seminarBook;
        this.seminarChangeDate = seminarChangeDate;
        this.seminarMark = seminarMark;
        this.seminarMaterials = seminarMaterials;
        this.seminarTrainerQuestion = seminarTrainerQuestion;
        this.seminarWebinar = seminarWebinar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no overload without a parent and no attach flag, because the views can exist only
     * inside an existing container.
     */
    public static ViewSeminarDetailButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent fails at once with a NullPointerException whose message is "parent",
        // before anything is inflated.
        Objects.requireNonNull(parent, "parent");
        // With a non-null parent, this two-argument inflate attaches the layout's views to parent;
        // the returned view is not needed because bind works on parent.
        inflater.inflate(R.layout.view_seminar_detail_buttons, parent);
        // Binding the parent instead of a separate root means getRoot hands back the caller's own
        // container.
        return bind(parent);
    }

    /**
     * Any View can be passed since no cast is made, but all six buttons must be found beneath it;
     * the first missing one, checked from seminar_book to seminar_webinar, is named in the
     * exception.
     */
    public static ViewSeminarDetailButtonsBinding bind(View rootView) {
        // The last id tried names the missing view if a lookup fails.
        int id;
        missingId: {
            id = com.synotia.kevb.R.id.seminar_book;
            Button seminarBook = ViewBindings.findChildViewById(rootView, id);
            if (seminarBook == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.seminar_change_date;
            Button seminarChangeDate = ViewBindings.findChildViewById(rootView, id);
            if (seminarChangeDate == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.seminar_mark;
            Button seminarMark = ViewBindings.findChildViewById(rootView, id);
            if (seminarMark == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.seminar_materials;
            Button seminarMaterials = ViewBindings.findChildViewById(rootView, id);
            if (seminarMaterials == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.seminar_trainer_question;
            Button seminarTrainerQuestion = ViewBindings.findChildViewById(rootView, id);
            if (seminarTrainerQuestion == null) {
                break missingId;
            }

            id = com.synotia.kevb.R.id.seminar_webinar;
            Button seminarWebinar = ViewBindings.findChildViewById(rootView, id);
            if (seminarWebinar == null) {
                break missingId;
            }

            // rootView is stored uncast, matching the View type of the field.
            return new ViewSeminarDetailButtonsBinding(rootView, seminarBook, seminarChangeDate,
                    seminarMark, seminarMaterials, seminarTrainerQuestion, seminarWebinar);
        }
        // Names the id that was being looked up when the sequence broke off.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
