/*
 * Builds the news list screen. It inflates the layout, uses a three-column grid on tablets or a
 * single-column list otherwise, adds vertical spacing between rows, and forwards row clicks to the
 * view model. Once the view exists it asks the view model to load news. Each emitted list replaces
 * the adapter's data wholesale. Each clicked id the view model reports opens the detail screen.
 * Both observers are bound to the view lifecycle, and updateNews simply triggers another load
 * through the same path.
 */
package com.synotia.lemon.news

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.news.adapter.NewsAdapter
import com.synotia.lemon.persistence.News
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class NewsFragment : BaseFragment() {

    private val viewModel: NewsViewModel by viewModel<NewsViewModel>()

    private val newsAdapter: NewsAdapter by inject<NewsAdapter>()
    private val lemonNavigator: LemonNavigator by inject<LemonNavigator>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)

        // Three columns here matches the divisor of three the adapter uses when sizing rows on
        // tablets.
        val layoutManager = if (isTablet()) {
            GridLayoutManager(view.context, 3)
        } else {
            LinearLayoutManager(view.context)
        }

        view.findViewById<RecyclerView>(R.id.frgNewsRecycler).also {
            it.layoutManager = layoutManager
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    val spaceSize = it.context.resources.getDimension(R.dimen.newsDefaultSpacing).toInt()
                    if (layoutManager is GridLayoutManager) {
                        val spanCount = layoutManager.spanCount
                        val itemCount = layoutManager.itemCount
                        // check if this is the last row
                        val rest = itemCount % spanCount
                        val itemsOfLastRow = if (rest != 0) rest else spanCount
                        if (layoutManager.itemCount - itemPosition - 1 < itemsOfLastRow) {
                            // this is the last row so add space on top and bottom
                            outRect.top = spaceSize
                            outRect.bottom = spaceSize
                        } else {
                            outRect.top = spaceSize
                        }
                    } else {
                        val itemCount = layoutManager.itemCount
                        // Only the final item also gets bottom spacing, so the list ends with a
                        // gap instead of touching the edge.
                        if (itemPosition == itemCount - 1) {
                            // last item
                            outRect.top = spaceSize
                            outRect.bottom = spaceSize
                        } else {
                            outRect.top = spaceSize
                        }
                    }
                }
            })

            // The adapter only passes the id on. Navigation happens through the newsClicked
            // observer below, not here.
            newsAdapter.onNewsClicked = { id: Int ->
                viewModel.onNewsClicked(id)
            }
            it.adapter = newsAdapter
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load is started before observing. The allNews observer below is what puts its result
        // on screen.
        viewModel.loadNews()

        viewModel.allNews.observe(viewLifecycleOwner, Observer {
            newsAdapter.news = it
            // A full refresh is used. The adapter's stable ids let RecyclerView match rows whose
            // ids are still present.
            newsAdapter.notifyDataSetChanged()
        })

        viewModel.newsClicked.observe(viewLifecycleOwner, Observer {
            lemonNavigator.navigateToNewsDetail(it)
        })
    }

    /**
     * Reuses the same load, so new data reaches the screen through the allNews observer.
     */
    fun updateNews() {
        viewModel.loadNews()
    }
}
