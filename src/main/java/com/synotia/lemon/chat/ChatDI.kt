/*
 * Koin bindings for chat: the repository, user manager and date formatter are app-wide singletons,
 * while each ChatViewModel owner gets its own instance.
 */
package com.synotia.lemon.chat

import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Chat: one SendBird session and user cache for the app, one view model per activity (the chat
 * fragments share the activity's).
 */
val chatDI = module {
    single { ChatRepository(get(), get()) }
    single { UserManager(get(), get(), get()) }
    single { DateFormatter(get()) }
    viewModel { ChatViewModel(get(), get(), get()) }
}
