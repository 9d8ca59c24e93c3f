/*
 * One WBTManager serves the app, and each screen owner gets its own WBTViewModel, built from six
 * injected dependencies.
 */
package com.synotia.lemon.wbt.di

import com.synotia.lemon.wbt.WBTViewModel
import com.synotia.lemon.wbt.internal.WBTManager
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val wbtDI = module {
    single { WBTManager(get()) }
    viewModel { WBTViewModel(get(), get(), get(), get(), get(), get()) }
}
