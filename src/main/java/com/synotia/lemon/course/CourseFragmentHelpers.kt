/*
 * Extension and top-level helpers for the course screen. The Async-named readers query the
 * database on the calling thread and return mutable collections, while updateCertificateStatus and
 * updateContentFlow switch to IO themselves. certifyCoroutine waits for the certification-question
 * lookup before setting the certify button, and runTrainingCert checks tries and waiting time
 * before a certification starts. updateContentFlow downloads what is missing or outdated, then
 * recomputes statuses and redraws the course.
 */
package com.synotia.lemon.course

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.ext.CertificatePointThreshold
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.core.parameter.emptyParameterDefinition
import timber.log.Timber

// The course screen's loads run on IO (CourseFragmentOnResumeCoroutine); these read the database
// on the calling thread.

internal fun CourseFragment.courseAsync(): Course? = get<CourseDao>().get(courseId)

internal fun CourseFragment.assetsAsync(): MutableList<Asset> = contentRepo.visibleAssetsForCourse(courseId).toMutableList()

/**
 * False when ResolveQuestionDao yields no DAO or the course has no training questions.
 */
internal fun hasTrainingQuestions(fragment: CourseFragment): Boolean =
    ResolveQuestionDao(fragment, "", null, emptyParameterDefinition()).invoke()
        ?.getTrainingQuestionsForCourse(fragment.courseId)?.isNotEmpty() ?: false

internal fun hasCertificationQuestions(fragment: CourseFragment): Boolean =
    ResolveQuestionDao(fragment, "", null, emptyParameterDefinition()).invoke()
        ?.getCertificateQuestionsForCourse(fragment.courseId)?.isNotEmpty() ?: false

internal fun CourseFragment.finishedIdsAsync(assets: List<Asset>): MutableSet<Int> =
    contentRepo.getFinishedIds(assets).toMutableSet()

/** The user's entries of the given contents, by content id. */
internal fun CourseFragment.userContentsAsync(assets: List<Asset>): MutableMap<Int, UserContent> {
    val userContents = mutableMapOf<Int, UserContent>()
    // Contents without an entry are left out of the map rather than mapped to null.
    assets.forEach { asset -> contentRepo.getUserContentForAsset(asset)?.let { userContents[asset.id] = it } }
    return userContents
}

/** Enables the certify button once the certification questions are known. */
internal suspend fun certifyCoroutine(
    fragment: CourseFragment,
    hasCertificationQuestions: Deferred<Boolean>,
    latestCertIsInvalid: Boolean,
    allContentsFinished: Boolean,
    pointThreshold: CertificatePointThreshold,
    certifyButton: View?
) {
    // Suspends until the lookup finishes; if the lookup failed, await rethrows its exception here.
    val hasQuestions = hasCertificationQuestions.await()
    // With no button, for example when the view is gone, nothing is set.
    certifyButton?.isEnabled = fragment.enableCertifyButton(hasQuestions, latestCertIsInvalid, allContentsFinished, pointThreshold)
}

/**
 * Every content of the course is finished but the course is not: the course is recorded as
 * finished, here and (except for the default user) on the server, which books its points.
 */
internal suspend fun CourseFragment.updateCertificateStatus(course: Course) {
    withContext(Dispatchers.IO) {
        // A missing course point value is booked as 0.0, and the date is the current time.
        get<ContentFinishedDao>().insert(
            ContentFinished(0, 0, null, course.id, (course.points ?: 0).toDouble(), Date(), true)
        )
        // The default user only gets the local record.
        if (!get<DefaultLogin>().currentUserIsDefaultUser) {
            // The server's new points sum replaces the stored points; a null answer or a null sum
            // leaves them as they were.
            networkManager.markCourseAsFinished(course.id)?.newPointsSum?.let { userDataProvider.points = it }
        }
    }
}

/**
 * The train button opens the training at once. The certify button first checks the tries left and
 * the waiting time since the last try, and shows why the certification cannot start if it cannot.
 */
internal suspend fun runTrainingCert(training: Boolean, fragment: CourseFragment, course: Course) {
    // Training skips the tries and waiting-time checks.
    if (training) {
        fragment.lemonNavigator.navigateToTraining(course, true)
        return
    }
    val contentManager = fragment.contentManager
    // Max tries are checked first, so when both limits apply the max-tries message is shown.
    if (contentManager.maxTestTriesForContentReached(null, course.id, course.testTriesCount)) {
        fragment.showTestNotPossiblePopup(fragment.getString(R.string.dialog_test_not_possible_by_max_tries_body))
        return
    }
    val (canBeRetried, days) = contentManager.testCanBeRetriedByTimeInterval(null, course.id, course.testTriesInterval)
    if (!canBeRetried) {
        // days picks the text: 1 uses the single-day text, and any other number, for example 3,
        // uses the multiple-days text with 3 filled in.
        fragment.showTestNotPossiblePopup(
            if (days == 1) fragment.getString(R.string.dialog_test_not_possible_by_time_single_day_body)
            else fragment.getString(R.string.dialog_test_not_possible_by_time_multiple_days_body, days)
        )
        return
    }
    fragment.lemonNavigator.navigateToTraining(course, false)
}

/**
 * "Load all": downloads the contents of the course that are not stored or outdated, then shows the
 * course again with the new state.
 */
internal suspend fun CourseFragment.updateContentFlow(
    assets: MutableList<Asset>,
    course: Course,
    userContents: MutableMap<Int, UserContent>,
    finishedIds: MutableSet<Int>
) {
    val toLoad = withContext(Dispatchers.IO) {
        // Keeps what can be stored but is not both stored and current: a stored outdated file is
        // loaded again, and a stored current one is not.
        assets.filter { cacheManager.canCache(it) && !cacheManager.isCachedButNotOutdated(it) }
    }
    // Without the fragment's view nothing is downloaded and the course is not redrawn.
    val root = view?.findViewById<ViewGroup>(R.id.root) ?: return
    downloadDialogManager.download(toLoad, root) {
        // Runs after the downloads; a status can come back null while the seen ids are still
        // unknown.
        assets.forEach { it.contentStatus = statusProvider.statusForContent(it) }
        updateContent(course, assets, userContents, finishedIds)
    }
}

internal fun onCancelApprovalDialog() {
    // Only logs; nothing else happens on cancel.
    Timber.d("----- approval request cancelled")
}

/** After a request was sent, the button shows that the approval is awaited. */
internal fun updateRequestApprovalButton(button: Button) {
    button.setText(R.string.content_request_waiting_approval_button)
    // Disabled, so this button cannot send another request.
    button.isEnabled = false
}
