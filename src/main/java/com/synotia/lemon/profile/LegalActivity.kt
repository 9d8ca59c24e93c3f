/*
 * Shows the legal layout with the toolbar cut down to its back button, which finishes the
 * activity; the user and search entries are hidden.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R

class LegalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.legal_activity)

        findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.toolbarUser).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.toolbarSearch).visibility = View.GONE
    }

    /**
     * Returns true, opting into the slide transition that the full-screen image screen turns off.
     */
    override val showSlideTransition: Boolean
        get() = true
}
