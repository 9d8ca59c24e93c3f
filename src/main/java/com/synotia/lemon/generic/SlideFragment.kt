/*
 * Lets fragments call slideOut, which moves the root view one display width along x over the
 * default transition duration, slowing as it ends. It does nothing while the view is null.
 */
package com.synotia.lemon.generic

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import com.synotia.lemon.util.defaultFragmentTransitionDuration
import com.synotia.lemon.util.displayWidth

open class SlideFragment : Fragment() {

    fun slideOut() {
       view?.let {
           val translationAmount = displayWidth().toFloat()
           ObjectAnimator.ofFloat(it, "translationX", translationAmount).run {
               duration = it.context.defaultFragmentTransitionDuration()
               interpolator = DecelerateInterpolator()
               start()
           }
       }
    }

}
