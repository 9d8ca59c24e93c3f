/*
 * lock asks isTablet() at the moment of the call and sets the activity's requested orientation
 * from the answer. Nothing is remembered, so unlock simply sets unspecified whatever lock chose.
 */
package com.synotia.lemon.util

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Phones are held in portrait; tablets may turn. unlock gives the orientation back to the system.
 */
class OrientationLock {

    fun lock(activity: Activity) {
        activity.requestedOrientation = if (isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun unlock(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
