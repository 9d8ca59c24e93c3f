package com.synotia.lemon

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatActivity

/**
 * Base class for activities: sets a normal screen layout size and a fixed font scale,
 * and slides the activity in and out when [showSlideTransition] is set.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Overriding the configuration here makes layouts see a normal screen size and ignore the
     * user's font scale. If newBase is null, null is passed on.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val newOverride = newBase?.resources?.configuration?.let { Configuration(it) }
        newOverride?.let {
            it.screenLayout = (it.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK.inv()) or
                Configuration.SCREENLAYOUT_SIZE_NORMAL
        }
        newOverride?.fontScale = 1.0f
        applyOverrideConfiguration(newOverride)
    }

    abstract val showSlideTransition: Boolean

    override fun onStart() {
        super.onStart()
        if (showSlideTransition) {
            overridePendingTransition(R.anim.slide_in_activity_from_right, R.anim.hold_activity)
        }
    }

    /**
     * overridePendingTransition has to run after super.finish() so the slide-out plays on exit.
     */
    override fun finish() {
        super.finish()
        if (showSlideTransition) {
            overridePendingTransition(R.anim.hold_activity, R.anim.slide_out_activity_to_right)
        }
    }
}
