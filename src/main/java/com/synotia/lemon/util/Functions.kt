/*
 * Holds stand-alone helpers for tablet detection, drawable alpha taken from a resource value, and
 * colour checks for input backgrounds. Others store strings and Gson-serialized lists in
 * SharedPreferences, read animation durations from integer resources, and show or hide the soft
 * keyboard. The only shared state is mmFunctionActivity, which isTablet reads to measure the
 * window. While it is null, isTablet relies on the screen-size class alone. Every other helper
 * gets what it needs from its receiver or parameters.
 */
package com.synotia.lemon.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synotia.lemon.R
import com.synotia.lemon.config.UserGreetingButtonId
import java.net.URL
import java.util.Locale

/**
 * It is assigned from outside, and isTablet reads it for display metrics.
 */
var mmFunctionActivity : Activity? = null

fun isTablet(): Boolean
    {
        // It reads the system configuration, so the layout size class is the device's. Both large
        // and xlarge screens pass.
        val xlarge = (Resources.getSystem().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

        if (mmFunctionActivity == null) {
            return xlarge
        }

        val metrics = DisplayMetrics()
        mmFunctionActivity!!.getWindowManager().getDefaultDisplay().getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        // Ratio of the longer to the shorter screen side
        val aspectRatio = Math.max(height, width).toDouble() / Math.min(height, width)

        // For example, 1920x1200 gives 1.6 and counts as a tablet, while 2340x1080 gives about
        // 2.17 and does not.
        return xlarge && aspectRatio < 1.8
    }

fun Drawable.setBackgroundAlphaByDimensionRes(context: Context, @DimenRes backgroundAlphaRes: Int) {
    val outValue = TypedValue()
    context.resources.getValue(
        backgroundAlphaRes,
        outValue,
        true
    )

    // Alpha value must be between 0 and 255.
    alpha = outValue.float.toIntAlpha()
}

fun Float.toIntAlpha(): Int {
    // Truncates rather than rounds, so 0.5 gives 127.
    return (255 * this).toInt()
}

fun Int.toHexString(): String {
    // The mask drops the alpha byte, so 0xFF00FF00 becomes "#00FF00".
    return String.format(
        "#%06X",
        0xFFFFFF and this
    )
}

fun Int.isWhite(): Boolean {
    // Only the RGB part is compared, so white with any alpha counts as white.
    return this.toHexString().lowercase(Locale.getDefault()) == "#ffffff"
}

/**
 * Farbe des Textfeldes ermitteln. In der Regel soll eine eigene Farbe benutzt werden wenn der hintergrund weiss ist um einen guten Kontrast zu habe.
 */
@ColorInt
fun Context?.getInputViewBackgroundColor(): Int? {
    return if (this == null) {
        null
    } else {
        // If the dialog background colour is white, the input gets grey for contrast; any other
        // colour gives a white input.
        val buttonColor = ContextCompat.getColor(this, R.color.kUsedDialogBackColor)
        if (buttonColor.isWhite()) {
            ContextCompat.getColor(this, R.color.kUsedGreyColor1)
        } else {
            ContextCompat.getColor(this, R.color.white)
        }
    }
}

fun SharedPreferences.saveString(key: String, value: String?) {
    this.edit().putString(key, value).apply()
}

fun <T> SharedPreferences.saveArrayList(key: String, list: List<T?>?, gson: Gson) {
    // The list, nulls included, is stored as one JSON string under the key, and apply() saves it
    // without blocking.
    val json = gson.toJson(list)
    this.edit().putString(key, json).apply()
}

fun <T> SharedPreferences.getArrayList(key: String, gson: Gson): List<T?>? {
    // When the key is missing, json is null and Gson returns null.
    val json = this.getString(key, null)
    val type = object : TypeToken<List<T?>?>() {}.type
    return gson.fromJson<List<T?>?>(json, type)
}

fun List<UserGreetingButtonId>?.hasButton(button: UserGreetingButtonId): Boolean {
    // A null list has no buttons.
    return this?.contains(button) ?: false
}

fun displayWidth(): Float {
    // This is the full display width in pixels from system metrics, not the width of a window.
    return Resources.getSystem().displayMetrics.widthPixels.toFloat()
}

fun Context.defaultFragmentTransitionDuration(): Long {
    return resources.getInteger(R.integer.fragment_transition_anim_duration).toLong()
}

fun Context.bottomBarVisibilityTransitionDuration(): Long {
    return resources.getInteger(R.integer.bottombar_visibility_transition_anim_duration).toLong()
}

/**
 * With no focused view, a new View is used so the hide call is still made.
 */
fun Context.hideKeyboard(currentFocus: View?) {
    (currentFocus?: View(this)).also { view ->
        (getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Context.showKeyboard(view: View, flags: Int = 0) {
    (getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager)?.showSoftInput(view, flags)
}

fun URL.loggedBodyPrefKey(): String {
    // Gives one preference key for each URL string.
    return toString() + "_logged_json"
}

/**
 * Does nothing when the fragment has no context.
 */
fun Fragment.hideKeyboard() = context?.hideKeyboard(view?.rootView)

fun isAnyNull(vararg input: Any?): Boolean {
    // Returns false when called with no arguments.
    return input.any { it == null }
}
