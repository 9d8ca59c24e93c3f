package com.synotia.lemon.chat

import com.synotia.lemon.seminar.material.MaterialManager
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Chat: one SendBird session and user cache for the app, one view model per activity (the chat
 * fragments share the activity's). Also the seminar materials opener, since ApplicationBase's
 * fixed module list has no seminar module and this one is always loaded; a new one per screen, as
 * the download dialogs it opens.
 */
val chatDI = module {
    single { ChatRepository(get(), get()) }
    single { UserManager(get(), get(), get()) }
    single { DateFormatter(get()) }
    viewModel { ChatViewModel(get(), get(), get()) }

    factory { MaterialManager(get(), get(), get(), get()) }
}
