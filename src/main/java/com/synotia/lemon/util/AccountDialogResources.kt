/*
 * Builds the localized text that shows an account value in dialogs, on course buttons and in the
 * profile settings. Each public builder checks clientConfig.hasPointsAccount and picks either a
 * points wording or a time wording. In points mode the count selects a plural string, and the
 * three dialog bodies append the running total from getAccountTotalPoints. In time mode
 * getTimeString turns each value into minutes, or hours and minutes, which are then put into a
 * time string resource. No function keeps state; each reads only the passed context's resources.
 */
package com.synotia.lemon.util

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig

/**
 * Hilfsfunktionen für die Display des Kontos auf einem Dialog oder Button. Zuständig für transl.
 */

fun getAccountDialogTitle(context: Context, clientConfig: ClientConfig): String {
    // Only the title depends on the account type; no values are put into either string.
    return if (clientConfig.hasPointsAccount) {
        context.resources.getString(R.string.dialog_points_title)
    } else {
        context.resources.getString(R.string.dialog_time_title)
    }
}

fun getAccountDialogCert(
    context: Context,
    clientConfig: ClientConfig,
    points: Int,
    totalPoints: Int
): String {
    return if (clientConfig.hasPointsAccount) {
        // The points value is passed twice: the first selects the plural form and the second fills
        // the placeholder. The total sentence is then joined on with a single space.
        context.resources.getQuantityString(
            R.plurals.dialog_points_cert_body,
            points,
            points
        ) + " " + getAccountTotalPoints(
            context,
            totalPoints
        )
    } else {
        // In time mode both values are read as minutes, and the body template receives the
        // collected time first and the balance second.
        val collectedPointsTimeString = getTimeString(context, points)
        val currentAccountBalanceTimeString = getTimeString(context, totalPoints)
        String.format(
            context.resources.getString(R.string.dialog_time_cert_body),
            collectedPointsTimeString,
            currentAccountBalanceTimeString
        )
    }
}

fun getAccountDialogContent(
    context: Context,
    clientConfig: ClientConfig,
    points: Int,
    totalPoints: Int
): String {
    return if (clientConfig.hasPointsAccount) {
        context.resources.getQuantityString(
            R.plurals.dialog_points_content_body,
            points,
            points
        ) + " " + getAccountTotalPoints(
            context,
            totalPoints
        )
    } else {
        val collectedPointsTimeString = getTimeString(context, points)
        val currentAccountBalanceTimeString = getTimeString(context, totalPoints)
        String.format(
            context.resources.getString(R.string.dialog_time_content_body),
            collectedPointsTimeString,
            currentAccountBalanceTimeString
        )
    }
}

fun getAccountDialogCourse(
    context: Context,
    clientConfig: ClientConfig,
    points: Int,
    totalPoints: Int
): String {
    return if (clientConfig.hasPointsAccount) {
        context.resources.getQuantityString(
            R.plurals.dialog_points_folder_body,
            points,
            points
        ) + " " + getAccountTotalPoints(
            context,
            totalPoints
        )
    } else {
        val collectedPointsTimeString = getTimeString(context, points)
        val currentAccountBalanceTimeString = getTimeString(context, totalPoints)
        String.format(
            context.resources.getString(R.string.dialog_time_folder_body),
            collectedPointsTimeString,
            currentAccountBalanceTimeString
        )

    }
}

/**
 * The button shows only the collected value, without the account total the dialogs add.
 */
fun getCourseButtonAccountValueText(
    context: Context,
    clientConfig: ClientConfig,
    points: Int
): String {
    return if (clientConfig.hasPointsAccount) {
        context.resources.getQuantityString(
            R.plurals.course_credit_points,
            points,
            points
        )
    } else {
        val collectedPointsTimeString = getTimeString(context, points)
        String.format(context.resources.getString(R.string.course_credit_time), collectedPointsTimeString)
    }
}

/**
 * The total both selects the plural form and fills its placeholder, so zero and one can read
 * differently.
 */
fun getAccountTotalPoints(context: Context, totalPoints: Int): String {
    return context.resources.getQuantityString(
        R.plurals.dialog_points_current,
        totalPoints,
        totalPoints
    )
}

fun getProfileAccountResource(
    context: Context,
    clientConfig: ClientConfig,
    points: Int
): String {
    return if (clientConfig.hasPointsAccount) {
        // Unlike the dialogs, the points balance is put into a plain string with no plural
        // selection.
        String.format(
            context.resources.getString(
                R.string.settings_account_balance_points
            ), points
        )
    } else {
        String.format(
            context.resources.getString(
                R.string.settings_account_balance_hours
            ), getTimeString(
                context, points
            )
        )
    }

}

fun getTimeString(context: Context, points: Int): String {
    // For example, 45 uses the minutes format with 45, and 135 uses the hours format with 2 and
    // 15. Negative values also take the minutes branch.
    return if (points < 60) {
        String.format(
            context.resources.getString(R.string.dialog_time_format_minutes), points
        )
    } else {
        String.format(
            context.resources.getString(R.string.dialog_time_format_hours), points / 60, points % 60
        )
    }
}
