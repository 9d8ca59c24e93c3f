package com.synotia.lemon.training.data

import androidx.annotation.StringRes
import com.synotia.lemon.R

/**
 * The texts of the start and result screens of a run, and of its abort dialog.
 */
data class ScreenStrings(
    @StringRes val trainingMode: Int,
    @StringRes val startTitle: Int,
    @StringRes val startText: Int,
    @StringRes val startCta: Int,
    @StringRes val resultTitle: Int,
    @StringRes val resultSubTitle: Int,
    @StringRes val resultText: Int,
    @StringRes val resultAction: Int,
    @StringRes val abortDialogTitle: Int?,
    @StringRes val abortDialogMessage: Int?
)

/** A passed content test. */
fun testStrings(hasTimeConstraint: Boolean) = ScreenStrings(
    trainingMode = R.string.training_mode_test,
    startTitle = R.string.training_start_title,
    startText = if (hasTimeConstraint) R.string.test_info_2_with_time_restraint else R.string.test_info_2,
    startCta = R.string.test_start_button,
    resultTitle = R.string.results_title,
    resultSubTitle = R.string.results_subtitle_passed,
    resultText = R.string.results_info_2_test_passed,
    resultAction = R.string.results_action_close,
    abortDialogTitle = R.string.training_abort_title,
    abortDialogMessage = R.string.training_abort_message
)

/** A content test not (yet) passed; with a waiting time the result tells when to try again. */
fun testFailedStrings(hasTimeConstraint: Boolean, testInterval: Int) = testStrings(hasTimeConstraint).copy(
    resultSubTitle = R.string.results_subtitle_failed,
    resultText = if (testInterval > 0) R.string.results_info_2_test_failed_with_constraint else R.string.results_info_2_test_failed
)

/** A course training. */
fun trainingStrings(hasTimeConstraint: Boolean) = ScreenStrings(
    trainingMode = R.string.training_mode_training,
    startTitle = R.string.training_start_title,
    startText = if (hasTimeConstraint) R.string.training_info_2_with_time_restraint else R.string.training_info_2,
    startCta = R.string.training_start_button,
    resultTitle = R.string.results_title,
    resultSubTitle = R.string.results_subtitle_training,
    resultText = R.string.results_info_2_training,
    resultAction = R.string.results_action_close,
    abortDialogTitle = R.string.training_abort_title,
    abortDialogMessage = R.string.training_abort_message
)

/** A passed course certification: the result offers its certificate. */
fun certificationStrings(hasTimeConstraint: Boolean) = ScreenStrings(
    trainingMode = R.string.training_mode_certification,
    startTitle = R.string.training_start_title,
    startText = if (hasTimeConstraint) R.string.certification_info_2_with_time_restraint else R.string.certification_info_2,
    startCta = R.string.certification_start_button,
    resultTitle = R.string.results_title,
    resultSubTitle = R.string.results_subtitle_passed,
    resultText = R.string.results_info_2_cert_passed,
    resultAction = R.string.results_action_certificate,
    abortDialogTitle = R.string.results_cert_abort_really_title,
    abortDialogMessage = R.string.results_cert_abort_really_message
)

/** A course certification not (yet) passed. */
fun certificationFailedStrings(hasTimeConstraint: Boolean, testInterval: Int) = certificationStrings(hasTimeConstraint).copy(
    resultSubTitle = R.string.results_subtitle_failed,
    resultText = if (testInterval > 0) R.string.results_cert_failed_info_2_with_constraint else R.string.results_info_2_test_failed,
    resultAction = R.string.results_action_close
)
