/*
 * Supplies news rows to a RecyclerView from a list the owner replaces. It sizes each new row from
 * the parent's measured width and hands the NewsManager plus a click callback to each view holder.
 */
package com.synotia.lemon.news.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.News
import com.synotia.lemon.util.isTablet

class NewsAdapter(val newsManager: NewsManager) : RecyclerView.Adapter<NewsViewHolder>() {

    var onNewsClicked: ((Int) -> Unit)? = null
    var news: List<News> = emptyList()

    init {
        // Item ids come from News ids, so each id in the list must be unique for rows to be
        // matched correctly.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return news[position].id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_news, parent, false)

        val smallSpaceWidth = parent.context.resources.getDimension(R.dimen.newsDefaultSpacing).toInt()
        // Example: a 900px parent with 12px spacing gives rows (900-36)/3 = 288px wide on tablets
        // and 900-12 = 888px on phones.
        val viewWidth = if (isTablet()) {
            (parent.measuredWidth - (3 * smallSpaceWidth)) / 3
        } else {
            parent.measuredWidth - smallSpaceWidth
        }

        view.layoutParams = RecyclerView.LayoutParams(viewWidth, view.layoutParams.height)

        return NewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return news.size
    }

    override fun onBindViewHolder(viewHolder: NewsViewHolder, pos: Int) {
        val news = news[pos]
        // The captured local keeps the click tied to this item's id.
        viewHolder.bind(news, newsManager) {
            // With no callback set, the click is ignored.
            onNewsClicked?.invoke(news.id)
        }
    }
}
