/*
 * Hosts the top banner pager and keeps it in step with TopBannerViewModel. Arrow clicks and page
 * selections go to the view model. In turn, observed contents rebuild the pager adapter, and
 * observed bannerPage values scroll the pager smoothly to that page.
 */
package com.synotia.lemon.home.top_banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.synotia.lemon.R
import org.koin.android.viewmodel.ext.android.viewModel

class TopBannerFragment : Fragment() {

    /**
     * Koin resolves the view model lazily, scoped to this fragment.
     */
    private val viewModel: TopBannerViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_top_banner, container, false)

        v.findViewById<ImageButton>(R.id.arrow_left).setOnClickListener {
            viewModel.onLeftArrowClicked()
        }
        v.findViewById<ImageButton>(R.id.arrow_right).setOnClickListener {
            viewModel.onRightArrowClicked()
        }
        val vp = v.findViewById<ViewPager>(R.id.top_banner_vp)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // ViewPager also calls onPageSelected after setCurrentItem, so moves made by the
                // bannerPage observer come back here too.
                viewModel.onPageChangedManually(position)
            }

        })

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // they never touch a stale view.
        viewModel.topBannerContents.observe(viewLifecycleOwner, Observer { contents ->
            val vp = view.findViewById<ViewPager>(R.id.top_banner_vp)

            // Each new contents list gets a fresh adapter on childFragmentManager, so the pages
            // are child fragments of this one.
            vp.adapter = TopBannersAdapter(childFragmentManager, contents)
        })

        viewModel.bannerPage.observe(viewLifecycleOwner, Observer { bannerPage ->
            val vp = view.findViewById<ViewPager>(R.id.top_banner_vp)
            vp.setCurrentItem(bannerPage, true)
        })
    }
}
