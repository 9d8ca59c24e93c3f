/*
 * Shows the home screen as a vertical list of category sections driven by HomeViewModel's
 * observable state. The view is inflated without an adapter. The first loadedCategories emission
 * builds a CategorySectionAdapter once the list has a measured width. Later updatedCategories
 * emissions refresh that existing adapter. The toolbar icon triggers a content refresh only while
 * the fragment is resumed, because its listener is set in onResume and removed in onPause.
 */
package com.synotia.lemon.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.CategorySectionAdapter
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment() {
    private val viewModel by viewModel<HomeViewModel>()

    internal val clientConfig by inject<ClientConfig>()
    internal val lemonNavigator by inject<LemonNavigator>()
    internal val lemonAssetNavigator by inject<LemonAssetNavigator>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // No adapter is attached here; it is set when loadedCategories emits.
        rootView.findViewById<RecyclerView>(R.id.content_rv).apply {
            layoutManager = LinearLayoutManager(rootView.context)
        }
        return rootView
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner belongs to the host activity, so nothing changes when the host is not a
        // LemonActivity or lacks the view.
        viewModel.showToolbarLoadingIndicator.observe(viewLifecycleOwner, Observer {
            (activity as? LemonActivity)?.findViewById<View>(R.id.toolbarSpinner)?.visibility =
                if (it) View.VISIBLE else View.GONE
        })

        viewModel.showContentLoadingFailedDialog.observe(viewLifecycleOwner, Observer {
            (activity as? LemonActivity)?.let { lemonActivity ->
                PopupDialog.Builder(lemonActivity, lemonActivity.findViewById(R.id.dialogRoot))
                    .title(R.string.alert_content_title)
                    .body(R.string.alert_content_fail)
                    .primaryButton(R.string.button_ok) { }
                    .show()
            }
        })

        // Until loadedCategories has installed an adapter, the cast yields null and this update is
        // skipped.
        viewModel.updatedCategories.observe(viewLifecycleOwner, Observer {
            (view.findViewById<RecyclerView>(R.id.content_rv).adapter as? CategorySectionAdapter)?.updateContentAdapters(it)
        })

        viewModel.loadedCategories.observe(viewLifecycleOwner, Observer { categories ->
            view.post {
                val rv = view.findViewById<RecyclerView>(R.id.content_rv)
                val categoryItemMargin = rv.resources.getDimension(R.dimen.assetCategoryStartEndMargin).toInt()
                val standardPaddingWidth = categoryItemMargin/2
                val tablet = isTablet()
                // Tablets fit four asset tiles across and phones fit two. With a 16px margin, a
                // 1600px tablet list gives (1600-16)/4-16 = 380. A 1080px phone list gives
                // (1080-48-8)/2 = 512.
                val assetCategoryTitleWidth = if (tablet) {
                    ((rv.width - categoryItemMargin) / 4) - categoryItemMargin
                } else {
                    // phone case
                    (rv.width - categoryItemMargin - categoryItemMargin - categoryItemMargin - standardPaddingWidth) / 2
                }

                // Each loadedCategories emission replaces the previous adapter with a new one
                // built from the full category list.
                rv.adapter = CategorySectionAdapter(
                    items = categories,
                    clientConfig = this@HomeFragment.clientConfig,
                    singleAssetWidth = assetCategoryTitleWidth,
                    onCategoryClicked = { category ->
                        lemonNavigator.navigateToCategory(category)
                    },
                    onAssetClicked = { category, otherAssetsInCategory, asset ->

                        if (clientConfig.hasContentNext) {
                            // Only when hasContentNext is set does the navigator receive the ids
                            // of the other assets in the category.
                            val allOtherAssetIds = otherAssetsInCategory.map { it.id }.toTypedArray()
                            lemonAssetNavigator.navigateToAsset(
                                dialogRoot = activity!!.findViewById(R.id.dialogRoot),
                                parentName = category.name,
                                assetId = asset.id,
                                ids = allOtherAssetIds,
                                isCourse = asset is Course,
                                referenceId = (asset as? Asset)?.referenceId,
                                resources = rv.resources
                            )
                        } else {
                            // Without hasContentNext, navigation gets the single asset and no
                            // sibling ids.
                            lemonAssetNavigator.navigateToAsset(
                                dialogRoot = activity!!.findViewById(R.id.dialogRoot),
                                parentName = category.name,
                                assetId = asset.id,
                                isCourse = asset is Course,
                                referenceId = (asset as? Asset)?.referenceId,
                                resources = rv.resources
                            )
                        }
                    }
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen can start a refresh.
        viewModel.checkForAutoHomeRefresh()

        (activity as? LemonActivity)
            ?.findViewById<View>(R.id.toolbarIcon)
            ?.setOnClickListener {
                viewModel.refreshContent()
            }
    }

    override fun onPause() {
        // Clearing the listener stops toolbar taps from reaching this fragment's view model while
        // it is not in the foreground.
        super.onPause()
        (activity as? LemonActivity)
            ?.findViewById<View>(R.id.toolbarIcon)
            ?.setOnClickListener(null)
    }

    fun updateContentAdapterData() {
        // Results arrive through the observers registered in onViewCreated rather than as a return
        // value.
        viewModel.updateData()
    }
}
