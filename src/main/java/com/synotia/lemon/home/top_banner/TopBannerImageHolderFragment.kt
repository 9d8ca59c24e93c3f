/*
 * Wraps one TopBannerImage in a fragment so it can serve as a pager page. create packs the banner
 * fields into the arguments bundle. onCreateView reads them back into the view. It also forwards
 * taps to the hosting activity, but only when that activity is a LemonActivity.
 */
package com.synotia.lemon.home.top_banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.synotia.lemon.LemonActivity

class TopBannerImageHolderFragment : Fragment() {

    companion object {
        fun create(
            assetId: Int,
            title: String,
            subtitle: String,
            imageUrl: String,
            isCourse: Boolean,
            referenceId: Int?
        ): TopBannerImageHolderFragment {
            val bundle = Bundle()
            bundle.putInt("arg_asset_id", assetId)
            bundle.putString("arg_title", title)
            bundle.putString("arg_subtitle", subtitle)
            bundle.putString("arg_image_url", imageUrl)
            bundle.putBoolean("arg_is_course", isCourse)
            // A null reference id leaves the key absent from the bundle.
            if (referenceId != null) {
                bundle.putInt("arg_reference_id", referenceId)
            }
            val f = TopBannerImageHolderFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val image = TopBannerImage(context)

        // Without arguments, setData is skipped and the view keeps its defaults.
        arguments?.let {
            val assetId = it.getInt("arg_asset_id")
            // These reads throw if the title, subtitle or image URL key is missing, as for a
            // fragment built without create.
            val title = it.getString("arg_title")!!
            val subtitle = it.getString("arg_subtitle")!!
            val imageUrl = it.getString("arg_image_url")!!
            val isCourse = it.getBoolean("arg_is_course")
            // Because this value stands in for null when it is 0, a stored reference id of 0 or
            // below also becomes null.
            val referenceId = it.getInt("arg_reference_id")

            // A missing reference id is read back as 0
            image.setData(assetId, title, subtitle, imageUrl, isCourse, if (referenceId > 0) referenceId else null)
        }

        image.onAssetClicked = { assetId, isCourse, referenceId ->
            activity?.let {
                if (it is LemonActivity) {
                    it.onAssetClicked(assetId, isCourse, referenceId)
                }
            }
        }
        return image
    }
}
