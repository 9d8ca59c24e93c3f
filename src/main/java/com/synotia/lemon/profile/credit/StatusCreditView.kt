/*
 * Shows a fixed credit status card with the status text, the total points, a step progress bar and
 * a line about the points still missing. The background image is also set from the given resource.
 * The overview button is forwarded to the callback. Every value is set once at construction and
 * nothing updates it later.
 */
package com.synotia.lemon.profile.credit

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.synotia.lemon.R
import com.synotia.lemon.view.StepProgressBar
import java.text.NumberFormat
import java.util.Locale

class StatusCreditView(context: Context, statusText: String, @DrawableRes backgroundRes: Int, points: Int, steps: Int, totalSteps: Int, missingPoints: Int, onPointsOverviewClicked: () -> Unit) : FrameLayout(context) {

    init {
        // Full width and wrapped height are set before inflating, so the card fills its parent
        // horizontally whatever container it is added to.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        inflate(context, R.layout.view_credit_status, this)

        findViewById<TextView>(R.id.tv_credit_status_status).text = statusText
        // The default-locale number format adds grouping, so 12345 is shown as "12,345" under an
        // English locale.
        findViewById<TextView>(R.id.tv_credit_status_points).text = context.getString(R.string.credit_status_points, NumberFormat.getNumberInstance(Locale.getDefault()).format(points))
        findViewById<StepProgressBar>(R.id.spb_credit_status_progress).setProgress(steps, totalSteps)
        // Zero missing points counts as the top level and shows the max-level text. Any other
        // value goes in as a plain string without grouping, so 1500 stays "1500".
        findViewById<TextView>(R.id.tv_credit_status_remaining_points).text = if (missingPoints == 0) context.getString(R.string.credit_status_max_level) else context.getString(R.string.credit_status_missing_points, missingPoints.toString())

        findViewById<Button>(R.id.btn_credit_status_points_overview).setOnClickListener {
            onPointsOverviewClicked()
        }

        findViewById<ImageView>(R.id.view_credit_status_background).setImageResource(backgroundRes)
    }
}
