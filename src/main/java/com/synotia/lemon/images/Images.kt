package com.synotia.lemon.images

import android.widget.ImageView
import androidx.fragment.app.Fragment

/**
 * Loads header images of the detail screens.
 */
class Images {

    /** The load is tied to the fragment's lifecycle; the image fills the view, cut to fit. */
    fun loadUrlInto(fragment: Fragment, imageView: ImageView, url: String) {
        GlideApp.with(fragment)
            .load(url)
            .centerCrop()
            .into(imageView)
    }
}
