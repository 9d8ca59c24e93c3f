/*
 * On each resume, passes the back title from the fragment arguments, or null, to the injected
 * toolbar manager, then logs the class name.
 */
package com.synotia.lemon.generic

import com.synotia.lemon.navigation.ToolBarManager
import org.koin.android.ext.android.inject
import timber.log.Timber

open class BaseFragment : SlideFragment() {

    private val toolbarManager: ToolBarManager by inject()

    override fun onResume() {
        super.onResume()

        toolbarManager.updateBackItemText(arguments?.getString("KEY_FRAGMENT_BACK_TITLE"))
        Timber.d("---- fragment ${this::class.simpleName} started")
    }

}
