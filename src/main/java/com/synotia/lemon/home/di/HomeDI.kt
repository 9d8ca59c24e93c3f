package com.synotia.lemon.home.di

import com.synotia.lemon.home.HomeViewModel
import com.synotia.lemon.home.category.CategoryViewModel
import com.synotia.lemon.home.top_banner.TopBannerViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val homeDI = module {
    viewModel { HomeViewModel(get(), get(), get()) }
    viewModel { CategoryViewModel(get(), get()) }
    viewModel { TopBannerViewModel(get(), get()) }
}
