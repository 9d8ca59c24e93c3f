/*
 * Resolves a PNG fragment to a file: the local path when its URL is blank (empty or whitespace),
 * otherwise a Glide download whose future's get() waits for the file and rethrows any failure.
 */
package com.synotia.lemon.pdf

import com.synotia.lemon.images.GlideApp
import java.io.File

/**
 * The PNG the fragment shows, as a file: its local file, or the image loaded from its URL, taken
 * from (or put into) Glide's cache. Blocks, so it is called off the main thread.
 */
internal fun prepareFileAsync(fragment: PngViewFragment): File =
    if (fragment.url.isBlank()) {
        File(fragment.path)
    } else {
        GlideApp.with(fragment).download(fragment.url).submit().get()
    }
