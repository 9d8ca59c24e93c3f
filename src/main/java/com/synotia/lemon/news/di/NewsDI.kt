/*
 * Declares the news feature's Koin bindings. Both view models are factories, built anew on each
 * request, while NewsDataManager, NewsManager and NewsAdapter are singles shared by every
 * injection.
 */
package com.synotia.lemon.news.di

import com.synotia.lemon.news.NewsDataManager
import com.synotia.lemon.news.NewsViewModel
import com.synotia.lemon.news.adapter.NewsAdapter
import com.synotia.lemon.news.detail.NewsDetailViewModel
import com.synotia.lemon.news.detail.internal.NewsManager
import org.koin.dsl.module.module

internal val newsDI = module {

    factory { NewsViewModel(dataManager = get()) }
    factory { NewsDetailViewModel(
        dataManager = get(),
        contentTypeProvider = get(),
        connectionProvider = get(),
        preferences = get(),
    ) }

    // The news, their files and read marks, for both view models.
    single { NewsDataManager(get(), get(), get(), get(), get(), get()) }

    single { NewsManager(apolloClient = get(), connectivityManager = get()) }

    // The get() here resolves to the single NewsManager instance.
    single { NewsAdapter(newsManager = get()) }
}
