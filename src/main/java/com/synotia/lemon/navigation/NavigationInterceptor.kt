/*
 * Listens for destination changes and sets toolbar and bottom-bar visibility from the new fragment
 * tag. The tab roots hide the back item after the given delay. PNG and PDF views hide the profile
 * and search items. Listed detail screens hide the bottom bar, some of them only on phones.
 */
package com.synotia.lemon.navigation

import android.os.Handler
import android.os.Looper
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.util.isTablet

class NavigationInterceptor constructor(
    private val toolbarManager: ToolBarManager,
    private val bottomBarManager: BottomBarManager,
    private val clientConfig: ClientConfig
) : OnDestinationChangedListener {
    override fun onDestinationChanged(
        newFragmentTag: String, bottomBarVisibilityChangeDelay: Long
    ) {
        // Profile counts as a root only when the client shows it in the bottom navigation.
        val needsBackItem: Boolean =
            (newFragmentTag == TAG_HOME) || (newFragmentTag == TAG_SEMINAR) || (newFragmentTag == TAG_NEWS) || (newFragmentTag == TAG_CERTIFICATES) || (newFragmentTag == TAG_CHAT) || (newFragmentTag == TAG_FORUM) || ((newFragmentTag == TAG_PROFILE) && (clientConfig.hasProfileInBottomNavigation))

        // The delay matches the slide-in animation, so the back item changes once the new screen
        // is in place.
        Handler(Looper.getMainLooper())
            .postDelayed({ toolbarManager.updateBackItemVisibility(!needsBackItem) }, bottomBarVisibilityChangeDelay)

        val needsProfileAndSearchItem: Boolean =
            (newFragmentTag == TAG_PNG_VIEW) || (newFragmentTag == TAG_PDF_VIEW)

        toolbarManager.updateProfileItemVisibility(!needsProfileAndSearchItem)
        toolbarManager.updateSearchItemVisibility(!needsProfileAndSearchItem)

        // For example, TAG_CONTENT_DETAIL keeps the bottom bar on a tablet but hides it on a
        // phone, while TAG_SUPPORT hides it on both.
        val hideBottomBar: Boolean =
            // the detail destinations hide the navigation only on phones
            ((newFragmentTag == TAG_PROFILE) && (!isTablet()) && (!clientConfig.hasProfileInBottomNavigation)) || ((newFragmentTag == TAG_CONTENT_DETAIL) && (!isTablet())) || ((newFragmentTag == TAG_NEWS_DETAIL) && (!isTablet())) || ((newFragmentTag == TAG_SEMINAR_DETAIL) && (!isTablet())) || ((newFragmentTag == TAG_CHAT_MESSAGES)) || ((newFragmentTag == TAG_PNG_VIEW)) || ((newFragmentTag == TAG_PDF_VIEW)) || ((newFragmentTag == TAG_LEGAL)) || ((newFragmentTag == TAG_POINTS_OVERVIEW)) || (newFragmentTag == TAG_SUPPORT)

        bottomBarManager.updateBottomBarVisibility(!hideBottomBar)
    }
}
