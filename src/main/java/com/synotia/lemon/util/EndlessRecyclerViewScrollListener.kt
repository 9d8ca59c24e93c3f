package com.synotia.lemon.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private var visibleThreshold = 2
    // The current offset index of data you have loaded
    private var currentPage = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // Sets the starting page index
    private val startingPageIndex = 0
    internal var mLayoutManager: RecyclerView.LayoutManager

    constructor(layoutManager: LinearLayoutManager) {
        mLayoutManager = layoutManager

    }

    constructor(layoutManager: GridLayoutManager) {
        mLayoutManager = layoutManager
        // Grids count items, not rows, so the threshold scales with span count, e.g. 2 * 3 spans =
        // 6 items.
        visibleThreshold *= layoutManager.getSpanCount()
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.getSpanCount()
    }

    /**
     * Returns the largest position across spans. An empty array gives 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        run {
            val end = lastVisibleItemPositions.size - 1
            for (i in 0..end) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i]
                } else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i]
                }
            }
        }
        return maxSize
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        val totalItemCount = mLayoutManager.getItemCount()

        if (mLayoutManager is StaggeredGridLayoutManager) {
            val lastVisibleItemPositions =
                (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
        } else if (mLayoutManager is GridLayoutManager) {
            lastVisibleItemPosition =
                (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if (mLayoutManager is LinearLayoutManager) {
            lastVisibleItemPosition =
                (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }

        var firstVisibleItemPosition = 0
        if (mLayoutManager is StaggeredGridLayoutManager) {
            // Staggered grids report one position per span; this takes the largest of them.
            val firstVisibleItemPositions =
                (mLayoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(null)
            // get maximum element within the list
            firstVisibleItemPosition = getLastVisibleItem(firstVisibleItemPositions)
        } else if (mLayoutManager is GridLayoutManager) {
            firstVisibleItemPosition =
                (mLayoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        } else if (mLayoutManager is LinearLayoutManager) {
            firstVisibleItemPosition =
                (mLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }

        // If the total item count is zero and the previous isn't, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = startingPageIndex
            this.previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false

            previousTotalItemCount = totalItemCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (firstVisibleItemPosition - visibleThreshold < 0)) {
            // Pre-increment means the first request receives page 1 when starting from 0.
            this.onLoadMore(++this.currentPage, totalItemCount, view)

            loading = true
        }
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    /**
     * Call this when the data set is replaced, so paging restarts and the next count increase
     * counts as a completed load.
     */
    fun resetState() {
        this.currentPage = this.startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }
}
