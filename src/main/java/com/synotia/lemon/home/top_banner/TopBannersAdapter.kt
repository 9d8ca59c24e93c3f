/*
 * Supplies the top banner pager with one page per content in the list, building each page's
 * fragment on demand from the content at that position.
 */
package com.synotia.lemon.home.top_banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course

class TopBannersAdapter(fm: FragmentManager, private val assets: List<Content>) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val content = assets[position]
        // Missing title, info and banner URL become empty strings, and only Asset contents pass a
        // reference id, all others null.
        return TopBannerImageHolderFragment.create(
            content.id,
            content.contentTitle ?: "",
            content.contentInfo ?: "",
            content.bannerUrl ?: "",
            content is Course,
            (content as? Asset)?.referenceId
        )
    }

    override fun getCount(): Int = assets.size
}
