/*
 * Loads the news list into LiveData off the main thread and passes taps to the list screen as
 * one-time events.
 */
package com.synotia.lemon.news

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.synotia.lemon.persistence.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The news list, newest first, and the entry the user tapped.
 */
class NewsViewModel(private val dataManager: NewsDataManager) : ViewModel() {

    private val mmAllNews = MutableLiveData<List<News>>()
    private val mmNewsClicked = NewsClickEvent()

    val allNews: LiveData<List<News>> get() = mmAllNews

    /** A tap is delivered once: a list view made again later does not open the entry again. */
    val newsClicked: LiveData<Int> get() = mmNewsClicked

    fun loadNews() {
        GlobalScope.launch(Dispatchers.Main) {
            // The database read runs on IO, and the value is set on Main, as LiveData.setValue
            // requires.
            mmAllNews.value = withContext(Dispatchers.IO) { dataManager.allNews() }
        }
    }

    fun onNewsClicked(newsId: Int) {
        mmNewsClicked.value = newsId
    }

    private class NewsClickEvent : MutableLiveData<Int>() {
        /**
         * One flag serves all observers. It is set on every tap and cleared by the first observer
         * that receives it, so other observers, and one added after the tap was delivered, get
         * nothing.
         */
        private var mmPending = false

        override fun setValue(value: Int?) {
            mmPending = true
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Int>) {
            super.observe(owner, Observer { value ->
                if (mmPending) {
                    mmPending = false
                    observer.onChanged(value)
                }
            })
        }
    }
}
