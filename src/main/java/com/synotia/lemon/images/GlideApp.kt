package com.synotia.lemon.images

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point for image loading, in the form Glide's generated API offers (GlideApp.with(...)).
 * The app has no AppGlideModule of its own, so this hands out Glide's request managers.
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(view: View): RequestManager = Glide.with(view)
}
