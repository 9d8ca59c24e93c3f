/*
 * Keeps the bottom bar flag apart from any view, so it survives while none is attached and is
 * pushed to a view as it attaches.
 */
package com.synotia.lemon.navigation

/**
 * Holds whether the bottom bar is shown, for whichever view is attached.
 */
class BottomBarManager {

    interface BottomBarManagerView {
        var bottomBarVisible: Boolean
    }

    private var mmView: BottomBarManagerView? = null
    private var mmBottomBarVisible = true

    fun attach(view: BottomBarManagerView) {
        mmView = view
        view.bottomBarVisible = mmBottomBarVisible
    }

    fun detach(view: BottomBarManagerView) {
        // Identity check, so a late detach of an old view does not drop a newer one.
        if (mmView === view) mmView = null
    }

    fun updateBottomBarVisibility(visible: Boolean) {
        mmBottomBarVisible = visible
        mmView?.bottomBarVisible = visible
    }
}
