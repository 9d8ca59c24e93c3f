/*
 * Only stores the activity; whatever reads mmFunctionActivity sees the latest one set.
 */
package com.synotia.lemon.util

import android.app.Activity

/**
 * Makes activity the one isTablet() measures the display with.
 */
fun setMmFunctionActivity(activity: Activity) {
    mmFunctionActivity = activity
}
