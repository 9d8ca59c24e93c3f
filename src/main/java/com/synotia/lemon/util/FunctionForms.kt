/*
 * Each wrapper passes its context as the receiver and returns the extension's result unchanged, so
 * both forms always give the same value.
 */
package com.synotia.lemon.util

import android.content.Context
import android.view.View

// The function forms of the extensions in Functions.kt, as some callers write them.

fun hideKeyboard(context: Context, currentFocus: View?) = context.hideKeyboard(currentFocus)

fun defaultFragmentTransitionDuration(context: Context): Long = context.defaultFragmentTransitionDuration()

fun bottomBarVisibilityTransitionDuration(context: Context): Long = context.bottomBarVisibilityTransitionDuration()
