/*
 * Shows the client's legal documents as swipeable tabs, one page for each entry in
 * clientConfig.legalElements. Each page is a StaticHtmlFragment built from that entry's asset file
 * and the user's country code. The starting tab comes from the bundle made by bundleFor. When the
 * view is destroyed, a hosting LemonActivity is asked to check for its login dialog.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.android.inject

class LegalFragment : BaseFragment() {

    val clientConfig: ClientConfig by inject()
    val userDataProvider: UserDataProvider by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments or a missing key both give tab 0.
        val defaultTab = arguments?.getInt("KEY_LEGAL_DEFAULT_TAB", 0) ?: 0
        return inflater.inflate(R.layout.fragment_tab_layout, container, false).also { view ->
            val viewPager: ViewPager = view.findViewById(R.id.viewPager)
            // Only the visible page is resumed, and the state adapter may destroy pages that are
            // off screen and later rebuild them through getItem.
            viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = StaticHtmlFragment.create(
                        assetFileName = clientConfig.legalElements[position].fileName,
                        countryCode = userDataProvider.countyCode
                )

                // The count and each page read legalElements on every call, so the list has to
                // keep its size while the pager is shown.
                override fun getCount(): Int = clientConfig.legalElements.size

                override fun getPageTitle(position: Int): CharSequence? {
                    return viewPager.context?.getString(clientConfig.legalElements[position].titleId)
                }
            }
            // This is set after the adapter exists; ViewPager clamps an index past the last page
            // to the last one.
            viewPager.currentItem = defaultTab
            // Tabs are generated from getPageTitle, so their order and labels follow
            // legalElements.
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById(R.id.viewPager))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        (activity as? LemonActivity)?.checkForLoginDialog()
    }

    companion object {

        fun bundleFor(defaultTab: Int) = Bundle().apply {
            // This key string must stay identical to the one onCreateView reads.
            putInt("KEY_LEGAL_DEFAULT_TAB", defaultTab)
        }
    }
}
