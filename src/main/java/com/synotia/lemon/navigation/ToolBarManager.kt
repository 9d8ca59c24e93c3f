/*
 * Stores four toolbar values in fields and mirrors each change to the attached view, if any;
 * attach copies all four at once.
 */
package com.synotia.lemon.navigation

/**
 * Holds what the toolbar shows (back item and its text, profile and search items) for whichever
 * view is attached; fragments and the navigation interceptor change it without knowing the
 * activity. A view attached later gets the current state.
 */
class ToolBarManager {

    interface ToolBarManagerView {
        var backItemVisible: Boolean
        var backItemText: String
        var profileItemVisible: Boolean
        var searchItemVisible: Boolean
    }

    private var mmView: ToolBarManagerView? = null
    /**
     * Defaults before any update: no back item, empty back text, profile and search items shown.
     */
    private var mmBackItemVisible = false
    private var mmBackItemText = ""
    private var mmProfileItemVisible = true
    private var mmSearchItemVisible = true

    fun attach(view: ToolBarManagerView) {
        mmView = view
        view.backItemVisible = mmBackItemVisible
        view.backItemText = mmBackItemText
        view.profileItemVisible = mmProfileItemVisible
        view.searchItemVisible = mmSearchItemVisible
    }

    /** Only the attached view is let go; another view attached since stays. */
    fun detach(view: ToolBarManagerView) {
        if (mmView === view) mmView = null
    }

    /**
     * Each update writes the field first, so the value is kept even while no view is attached.
     */
    fun updateBackItemVisibility(visible: Boolean) {
        mmBackItemVisible = visible
        mmView?.backItemVisible = visible
    }

    /** null clears the text. */
    fun updateBackItemText(text: String?) {
        // The field stays non-null, so attach can copy it into the view's String property without
        // a check.
        mmBackItemText = text ?: ""
        mmView?.backItemText = mmBackItemText
    }

    fun updateProfileItemVisibility(visible: Boolean) {
        mmProfileItemVisible = visible
        mmView?.profileItemVisible = visible
    }

    fun updateSearchItemVisibility(visible: Boolean) {
        mmSearchItemVisible = visible
        mmView?.searchItemVisible = visible
    }
}
