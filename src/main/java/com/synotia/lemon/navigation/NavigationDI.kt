/*
 * Registers the navigation objects as Koin singles, so every get() of one yields the same
 * instance, with constructor arguments resolved by type.
 */
package com.synotia.lemon.navigation

import org.koin.dsl.module.module

/**
 * Singles: the navigator holds the one screen stack and its activity, and the toolbar and bottom
 * bar state is shared by the activity and the fragments.
 */
val navigationDI = module {
    single { LemonNavigator(get(), get(), get(), get()) }
    single { LemonAssetNavigator(get(), get(), get(), get(), get(), get(), get()) }
    single { ToolBarManager() }
    single { BottomBarManager() }
    single { NavigationInterceptor(get(), get(), get()) }
}
