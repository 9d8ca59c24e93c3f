package com.synotia.lemon.generic

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.View
import androidx.annotation.StringRes
import com.synotia.lemon.network.NetworkState
import java.util.Locale
import timber.log.Timber

/**
 * Small helpers shared by views and managers.
 */
object Simple {

    /**
     * Logs which of the device features the app uses (camera for profile and chat pictures,
     * network state for the online checks) this device has.
     */
    fun checkFeatures(context: Context) {
        val packageManager = context.packageManager
        listOf(PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_WIFI, PackageManager.FEATURE_TOUCHSCREEN).forEach {
            Timber.d("----- feature $it: ${packageManager.hasSystemFeature(it)}")
        }
        Timber.d("----- online: ${isOnline(context)}")
    }

    /**
     * 1023 gives "1023 B", 1536 gives "1.5 KB", 5 * 1024 * 1024 gives "5.0 MB".
     */
    fun formatBytes(bytes: Number): String {
        if (bytes.toLong() < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes.toLong() / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }

    fun isOnline(context: Context): Boolean =
        NetworkState(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isOnline()

    /**
     * Gives the view a filled background with rounded corners and a one pixel border.
     */
    fun setRoundedCorners(view: View, radiusDp: Int, fillColor: Int, strokeColor: Int) {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dipToPx(radiusDp).toFloat()
            setColor(fillColor)
            setStroke(1, strokeColor)
        }
    }

    fun getTrans(context: Context, @StringRes resId: Int, vararg args: Any): String = context.getString(resId, *args)

    fun dipToPx(dip: Int): Int = Math.round(dip * Resources.getSystem().displayMetrics.density)
}
