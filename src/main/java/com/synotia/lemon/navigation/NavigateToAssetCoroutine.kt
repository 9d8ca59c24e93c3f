/*
 * Opens a piece of content chosen by id: it loads the course or content on the IO dispatcher and
 * then routes it by kind. Courses open the course screen. Tests are gated by question
 * availability, maximum tries and a retry interval, and produce a popup when they cannot start.
 * Seminar references are handed to openSeminarReference, and every other asset opens the content
 * detail. The function returns early when loading gives null or when hasSkipDetail reports that it
 * has handled the asset itself.
 */
package com.synotia.lemon.navigation

import android.content.res.Resources
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LemonAssetNavigator.navigateToAssetCoroutine(
    isCourse: Boolean,
    dialogOverlay: ViewGroup,
    parentName: String?,
    assetId: Int,
    resources: Resources,
    referenceId: Int?,
    ids: Array<Int>?,
    forcedOrder: Boolean?,
    parentRequiresApproval: Boolean
) {
    val asset: Content = withContext(Dispatchers.IO) {
        // isCourse decides which loader runs. A null result from either one ends the call without
        // navigating.
        if (isCourse) loadCourseContent(assetId)
        else loadContent(assetId)
    } ?: return

    // When this returns true, the asset has already been handled and no further navigation
    // happens.
    if (hasSkipDetail(dialogOverlay, asset)) {
        return
    }

    when (asset) {
        is Course -> {
            lemonNavigator.navigateToCourse(
                parentName = parentName,
                courseId = assetId
            )
        }
        is Asset -> {
            when (asset.contentType) {
                ContentType.TEST -> {
                    val questions =
                        withContext(Dispatchers.IO) { loadQuestions(contentId = assetId) }
                    // A test with no loaded questions opens nothing and shows no message.
                    if (questions.isEmpty()) return

                    // Once the try limit is reached, the retry interval is not checked at all.
                    if (contentManager.maxTestTriesForContentReached(
                            assetId,
                            null,
                            asset.testTriesCount
                        )
                    ) {

                        val testNotPossibleBodyMessage =
                            resources.getString(R.string.dialog_test_not_possible_by_max_tries_body)

                        showTestNotPossiblePopup(
                            dialogMessage = testNotPossibleBodyMessage,
                            dialogOverlay = dialogOverlay
                        )
                    } else {
                        val canBeRetriedByTime = contentManager.testCanBeRetriedByTimeInterval(
                            assetId,
                            null,
                            asset.testTriesInterval
                        )
                        // When first is true, showTestRetryLater runs. Otherwise the day count in
                        // second chooses the message: 1 uses the single-day text, and for example
                        // 3 fills the multiple-days text with 3.
                        if (canBeRetriedByTime.first) {
                            withContext(Dispatchers.Main) {
                                showTestRetryLater(
                                    asset = asset
                                )
                            }
                        } else {
                            // Show the hint, that this test can not be taken
                            withContext(Dispatchers.Main) {
                                val testNotPossibleBodyMessage =
                                    if (canBeRetriedByTime.second == 1) resources.getString(R.string.dialog_test_not_possible_by_time_single_day_body) else resources.getString(
                                        R.string.dialog_test_not_possible_by_time_multiple_days_body, canBeRetriedByTime.second
                                    )

                                showTestNotPossiblePopup(
                                    dialogMessage = testNotPossibleBodyMessage,
                                    dialogOverlay = dialogOverlay
                                )
                            }
                        }
                    }
                }
                ContentType.SEMINAR_REFERENCE -> {
                    // With a null referenceId nothing happens. Otherwise the function returns with
                    // whatever openSeminarReference produces on the IO dispatcher.
                    referenceId?.let {
                        return withContext(Dispatchers.IO) {
                            openSeminarReference(
                                seminarReference = it, dialogOverlay = dialogOverlay
                            )
                        }
                    }
                }
                else -> {
                    // Navigate to the content detail and pass all arguments
                    lemonNavigator.navigateToContentDetail(
                        parentName = parentName,
                        assetId = asset.id,
                        ids = ids,
                        forcedOrder = forcedOrder,
                        parentRequiresApproval = parentRequiresApproval
                    )
                }
            }
        }
    }
}
