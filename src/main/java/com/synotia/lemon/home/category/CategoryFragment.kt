/*
 * Shows the assets of one category in a grid whose column count comes from the client
 * configuration. The category id travels in the bundle built by argBundle; onCreate reads it and
 * asks the view model to load, and refreshData asks it to update. Each loaded result builds a new
 * ContentAdapter with a computed tile width and a click handler that opens the asset. Updated
 * results only swap the data on the attached adapter, and they are dropped if no ContentAdapter is
 * attached yet.
 */
package com.synotia.lemon.home.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.ContentAdapter
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.util.isTablet

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CategoryFragment : BaseFragment() {
    private val viewModel: CategoryViewModel by viewModel()

    private val clientConfig: ClientConfig by inject()

    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    companion object {
        // These keys must match the ones onCreate and refreshData read; the back-title key is
        // written only here.
        fun argBundle(parentName: String, categoryId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt("arg_category", categoryId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so the exception fires only when arguments itself is
        // null.
        val categoryId = arguments?.getInt("arg_category") ?: throw IllegalStateException("CATEGORY_ID has to be set")
        viewModel.loadData(categoryId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        view.findViewById<RecyclerView>(R.id.category_rv).layoutManager =
            GridLayoutManager(view.context, clientConfig.categoryItems)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.updatedCategorySectionHolder.observe(viewLifecycleOwner, { categorySectionHolder ->
            val adapter = view.findViewById<RecyclerView>(R.id.category_rv).adapter
            if (adapter is ContentAdapter) {
                adapter.assets = categorySectionHolder.assets
                adapter.userContents = categorySectionHolder.userContents
                adapter.finishedIds = categorySectionHolder.finishedIds
                adapter.notifyDataSetChanged()
            }
        })

        // Posting defers the work until after layout, so view.width is the measured width rather
        // than possibly 0.
        viewModel.loadedCategorySectionHolder.observe(viewLifecycleOwner, { categorySectionHolder ->
            view.post {
                // The integer division happens first: with a width of 1080 and 3 columns on a
                // phone, 1080/3 = 360, and 360 × 0.88 = 316.8, truncated to 316.
                val thumbWidth = ((view.width / clientConfig.categoryItems) * if (isTablet()) 0.75 else 0.88).toInt()

                // -2 is the in-progress category, -1 the favorites category
                view.findViewById<TextView>(R.id.category_title).text = when (categorySectionHolder.category.id) {
                    -2 -> getString(R.string.content_in_progress_category)
                    -1 -> getString(R.string.content_favorite_category)
                    else -> categorySectionHolder.category.name
                }

                view.findViewById<RecyclerView>(R.id.category_rv).apply {
                    adapter = ContentAdapter(
                        categorySectionHolder.category.id,
                        clientConfig,
                        thumbWidth,
                        true
                    ) { content ->
                        if (clientConfig.hasContentNext) {
                            // With hasContentNext the navigator also receives the ids of every
                            // asset in this category, in list order, and false; otherwise only the
                            // single asset id is passed. In both branches the dialogRoot lookup
                            // uses !!, so it throws if the fragment has no activity or the
                            // activity lacks that view.
                            lemonAssetNavigator.navigateToAsset(
                                activity?.findViewById(com.synotia.kevb.R.id.dialogRoot)!!,
                                categorySectionHolder.category.name,
                                content.id,
                                categorySectionHolder.assets.map { it.id }.toTypedArray(),
                                false,
                                isCourse = content is Course,
                                referenceId = (content as? Asset)?.referenceId,
                                resources = resources
                            )
                        } else {
                            lemonAssetNavigator.navigateToAsset(
                                dialogRoot = activity?.findViewById(com.synotia.kevb.R.id.dialogRoot)!!,
                                parentName = categorySectionHolder.category.name,
                                assetId = content.id,
                                isCourse = content is Course,
                                referenceId = (content as? Asset)?.referenceId,
                                resources = resources
                            )
                        }
                    }.also { itAdapter ->
                        itAdapter.assets = categorySectionHolder.assets
                        itAdapter.userContents = categorySectionHolder.userContents
                        itAdapter.finishedIds = categorySectionHolder.finishedIds
                    }
                }
            }
        })
    }

    fun refreshData() {
        // Does nothing when arguments is null; as in onCreate, a missing key gives category id 0.
        arguments?.getInt("arg_category")?.let { categoryId ->
            viewModel.updateData(categoryId)
        }
    }
}
