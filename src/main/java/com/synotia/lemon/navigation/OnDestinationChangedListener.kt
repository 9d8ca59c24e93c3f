/*
 * Single callback; the implementer decides what the tag and the delay change.
 */
package com.synotia.lemon.navigation

/**
 * Told by LemonNavigator which screen is shown now; the bottom bar may change after the delay.
 */
interface OnDestinationChangedListener {
    fun onDestinationChanged(newFragmentTag: String, bottomBarVisibilityChangeDelay: Long)
}
