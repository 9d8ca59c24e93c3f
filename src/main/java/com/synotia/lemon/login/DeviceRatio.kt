package com.synotia.lemon.login

import android.content.res.Resources
import java.util.Locale

/**
 * The screen's long side over its short side with two decimals, e.g. "1.78" for 1920x1080; the
 * server picks image sizes by it.
 */
val deviceRatioString: String
    get() {
        val metrics = Resources.getSystem().displayMetrics
        val long = Math.max(metrics.widthPixels, metrics.heightPixels)
        val short = Math.max(Math.min(metrics.widthPixels, metrics.heightPixels), 1)
        return String.format(Locale.US, "%.2f", long.toDouble() / short)
    }
