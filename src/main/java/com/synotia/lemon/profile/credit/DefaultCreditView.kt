/*
 * Inflates the default credit layout into this frame, shows the given balance text, and shows a
 * redeem button, which calls the supplied callback on click, only when redeeming is enabled.
 */
package com.synotia.lemon.profile.credit

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.synotia.lemon.R

class DefaultCreditView : FrameLayout {
    constructor(context: Context, text: String? = null, redeemPointsEnabled: Boolean, onRedeemClicked: () -> Unit = {}) : super(context) {
        inflate(context, R.layout.view_credit_default, this)
        findViewById<Button>(R.id.profile_redeem_points).apply {
            setOnClickListener {
                onRedeemClicked()
            }

            // GONE rather than INVISIBLE, so a hidden redeem button takes no layout space.
            visibility = if (redeemPointsEnabled) View.VISIBLE else View.GONE
        }

        findViewById<TextView>(R.id.account_balance_text).text = text

    }

}
