/*
 * Koin bindings for content and downloads. Singletons are shared by every screen, so state such as
 * ContentStatusProvider's seen ids is common to all of them. Factories build a fresh object on
 * each request, and ContentDetailViewModel is kept per view model owner.
 */
package com.synotia.lemon.content

import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.download.LemonContentManager
import com.synotia.lemon.download.LemonDownloadAllManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.images.Images
import com.synotia.lemon.seminar.material.MaterialManager
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Contents and their files: opening, progress, status bubbles, the stored files and downloads,
 * the content sync, the course helpers, image loading and the seminar materials opener.
 */
val contentDI = module {
    single { ContentManager(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { CacheManager(get(), get(), get()) }
    single { ContentStatusProvider(get(), get()) }
    // Hands this definition's context and the parameters given with the request to
    // contentDownloaderFactory, which picks the downloader anew each time.
    factory { contentDownloaderFactory(this, it) }
    viewModel { ContentDetailViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }

    single { LemonContentManager(get()) }
    single { LemonDownloadManager(get(), get(), get(), get()) }
    single { LemonDownloadAllManager(get()) }
    // The dialogs need an activity's theme, so a new manager is made for each screen.
    factory { DownloadDialogManager(get(), get(), get()) }
    factory { MaterialManager(get(), get(), get(), get()) }

    single { CourseManager(get()) }
    single { Images() }
}
