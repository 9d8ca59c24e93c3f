/*
 * Sets a news tile's unread mark from NewsManager.isUnread, a suspend call, so the binding runs
 * inside a coroutine.
 */
package com.synotia.lemon.news.adapter

import android.view.View
import android.widget.ImageView
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.News

/** Shows the tile's mark when the entry is not yet read. */
suspend fun ImageView.bindIconAsync(news: News, newsManager: NewsManager) {
    visibility = if (newsManager.isUnread(news)) View.VISIBLE else View.GONE
}
