/*
 * Fills one news row. It loads the thumbnail with a cross-fade, shows title and subtitle with
 * nulls as empty text, and routes taps on the whole row to the given callback. The icon is hidden
 * on every bind and then passed to bindIconAsync in a coroutine on the main thread, which settles
 * its final state.
 */
package com.synotia.lemon.news.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewsViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    private val thumbImg = view.findViewById<ImageView>(R.id.itemNewsThumbnail)
    private val titleTxt = view.findViewById<TextView>(R.id.itemNewsTitle)
    private val textTxt = view.findViewById<TextView>(R.id.itemNewsText)
    private val iconImg = view.findViewById<ImageView>(R.id.itemNewsIcon)

    fun bind(news: News, newsManager: NewsManager, onClicked: () -> Unit) {
        GlideApp.with(view.context)
            .load(news.thumbnailUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(thumbImg)

        // Nulls become empty text so a recycled row never keeps the previous item's title or
        // subtitle.
        titleTxt.text = news.title ?: ""
        textTxt.text = news.subTitle ?: ""

        itemView.setOnClickListener {
            onClicked.invoke()
        }

        // Hiding first stops a recycled row from showing the previous item's icon while the
        // asynchronous step runs.
        iconImg.visibility = View.GONE
        GlobalScope.launch(Dispatchers.Main) {
            iconImg.bindIconAsync(news, newsManager)
        }
    }

}
