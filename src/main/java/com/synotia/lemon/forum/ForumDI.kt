package com.synotia.lemon.forum

import org.koin.dsl.module.module

/**
 * Loaded only when the forum is one of the bottom tabs (ApplicationBase).
 */
val forumDI = module {
    factory { ForumPresenter(get()) }
    single { ForumUrlProvider(get(), get(), get()) }
}
