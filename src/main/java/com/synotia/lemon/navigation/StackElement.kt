package com.synotia.lemon.navigation

import androidx.fragment.app.Fragment

/**
 * A stacked screen and the tag of the bottom tab it was opened over.
 */
data class StackElement(val parentTag: String, val fragment: Fragment)
