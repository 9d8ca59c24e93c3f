/*
 * Shows a vertical list of category rows, each with a title, a "show all" click target and a
 * horizontally snapping strip of assets. The constructor builds one ContentAdapter per item, in
 * the same order as items. Each row therefore reuses the inner adapter at its own index every time
 * it is bound. Asset clicks are passed on with the row's category and its full asset list. Later
 * data goes through updateContentAdapters, which refreshes the matching inner adapters in place.
 */
package com.synotia.lemon.home.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content

import kotlinx.android.synthetic.main.rv_item_category_section.view.*

class CategorySectionAdapter(
    private val items: List<CategorySectionHolder>,
    private val clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    private val onCategoryClicked: (category: Category) -> Unit,
    private val onAssetClicked: (category: Category, contents: List<Content>, content: Content) -> Unit
) : RecyclerView.Adapter<CategorySectionVH>() {

    // Kept parallel to items, so index i holds the adapter for items[i], which onBindViewHolder
    // relies on; only the init block adds entries.
    private val contentAdapters: MutableList<ContentAdapter> = mutableListOf()

    init {
        items.forEach { categorySectionHolder ->
            contentAdapters.add(
                ContentAdapter(
                    categorySectionHolder.category.id,
                    clientConfig,
                    singleAssetWidth
                ) { content ->
                    onAssetClicked(categorySectionHolder.category, categorySectionHolder.assets, content)
                }.apply {
                    assets = categorySectionHolder.assets
                    userContents = categorySectionHolder.userContents
                    finishedIds = categorySectionHolder.finishedIds
                })
        }
    }

    // Matches by category id rather than by position, so newItems may come in any order or be a
    // subset. Ids with no existing adapter are ignored, and the outer row count never changes.
    fun updateContentAdapters(newItems: List<CategorySectionHolder>) {
        newItems.forEach { categorySectionHolder ->
            contentAdapters.firstOrNull { it.categoryId == categorySectionHolder.category.id }?.apply {
                assets = categorySectionHolder.assets
                userContents = categorySectionHolder.userContents
                finishedIds = categorySectionHolder.finishedIds
            }?.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategorySectionVH {
        return CategorySectionVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_item_category_section,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CategorySectionVH, position: Int) {
        val categorySectionHolder = items[position]
        holder.view.content_slider_title.text = categorySectionHolder.category.name

        holder.view.content_slider_show_all.setOnClickListener { onCategoryClicked(categorySectionHolder.category) }

        holder.view.content_slider_rv.apply {
            adapter = contentAdapters[position]
            // The fling listener must be cleared before attaching, because
            // SnapHelper.attachToRecyclerView throws if another OnFlingListener is already set, as
            // on a recycled row bound again.
            onFlingListener = null
            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
