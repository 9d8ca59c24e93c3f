/*
 * Refreshes a course screen on resume. The course, its assets and the training and certification
 * question checks are loaded in parallel on IO. Finished ids and user contents need the loaded
 * assets, so they start only after the assets arrive. From finished counts the code works out how
 * many assets are unlocked and whether all are done, then sets up the buttons, the asset grid,
 * certificate status and an optional points dialog. It also sets the fragment's course and
 * courseName, and any exception in the body is logged and swallowed.
 */
package com.synotia.lemon.course

import android.view.View
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.certificatePointThreshold
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.util.getAccountDialogCourse
import com.synotia.lemon.util.getAccountDialogTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Parallel loads run in the passed scope, while the certification coroutine runs in the fragment's
 * lifecycleScope.
 */
internal suspend fun CourseFragment.resumeCourse(scope: CoroutineScope) {
            try {
                Timber.d("----- updateCourse")
                val courseAsyncRes = scope.async(Dispatchers.IO) { courseAsync()}
                val assetsAsyncRes = scope.async(Dispatchers.IO) { assetsAsync() }
                val trainingQuestionsExist = scope.async(Dispatchers.IO) { hasTrainingQuestions(this@resumeCourse) }
                val certificationQuestionsExist = scope.async(Dispatchers.IO) { hasCertificationQuestions(this@resumeCourse) }
                val contents = assetsAsyncRes.await()
                // Needs contents, so it cannot start before the assets await.
                val finishedIds = scope.async(Dispatchers.IO) { finishedIdsAsync(contents) }
                val userContents = scope.async(Dispatchers.IO) { userContentsAsync(contents)}
                val contentIds =  contents.map { content -> content.id}
                // Statuses are written onto the shared asset objects before those objects reach
                // the grid adapter and updateContent.
                contents.forEach { asset -> asset.contentStatus = statusProvider.statusForContent(asset)}
                val finishedContentsInCourse = courseManager.finishedContentsInCourse(contentIds)
                Timber.d("----- finishedAssets: ${finishedContentsInCourse.size}: $finishedContentsInCourse")
                // One asset beyond the finished ones is unlocked; with 2 of 5 finished, 3 are
                // unlocked.
                val unlockedAssetCount = finishedContentsInCourse.size + 1
                // With 5 of 5 finished, 6 > 5 gives true; an empty asset list also gives true,
                // since 1 > 0.
                val allContentsFinished = unlockedAssetCount > contents.size
                // Without a course there is nothing to show
                val course = courseAsyncRes.await() ?: return
                this.course = course
                val finishedCourse = courseManager.isCourseFinished(course)
                val pointsForAssets = contents.sumOf { it.points ?: 0 }
                val pointThreshold  = course.certificatePointThreshold(contentRepo)
                Timber.d("----- finishedCourse: $finishedCourse")
                Timber.d("----- points: ${course.points}")
                Timber.d("----- pointsForTest: ${course.pointsForCertPassed}")
                Timber.d("----- pointsForAssets: $pointsForAssets")
                Timber.d("----- pointThreshold: $pointThreshold")
                val clientCanRenewCertificate = latestCertIsInvalidOrCanRenew()
                // Certification
                val certifyButton = view?.findViewById<View>(com.synotia.kevb.R.id.certify_button)
                // Launched separately so this function does not wait for it; it gets the question
                // check still unawaited.
                lifecycleScope.launch {
                    certifyCoroutine(
                        this@resumeCourse,
                        certificationQuestionsExist,
                        clientCanRenewCertificate,
                        allContentsFinished,
                        pointThreshold,
                        certifyButton
                    )
                }
                certifyButton?.setOnClickListener { startTrainingCert(false, course) }

                // training
                view?.findViewById<Button>(R.id.train_button)?.isEnabled = trainingQuestionsExist.await()
                view?.findViewById<Button>(R.id.train_button)?.setOnClickListener {
                    startTrainingCert(
                        true,
                        course
                    )
                }

                // All assets are re-enabled first, then locked from unlockedAssetCount onward;
                // with 5 assets and 2 finished, indices 3 and 4 are disabled.
                if (course.forcedOrder) {
                    contents.forEach { it.disabled = false }
                    // Without this guard, subList would throw when unlockedAssetCount exceeds the
                    // size, which happens once all are finished.
                    if (unlockedAssetCount < contents.size)
                        contents.subList(unlockedAssetCount, contents.size).forEach { it.disabled = true }
                }
                val assetGrid: GenericGridView? = view?.findViewById(R.id.asset_grid)
                assetGrid?.let {
                    // Forced order is no longer passed to the grid once every asset is finished.
                    setupAdapter(assetGrid = it, assetList = contents, forcedOrder = !allContentsFinished && course.forcedOrder)
                }
                courseName = course.contentTitle

                updateContent(course, contents, userContents.await(), finishedIds.await())

                // Runs on IO and suspends only when everything is finished, the course is not yet
                // marked finished and renewal is allowed.
                if (allContentsFinished && !finishedCourse && clientCanRenewCertificate)
                    withContext(Dispatchers.IO) { updateCertificateStatus(course) }

                // The dialog needs account balance, point collection, a certificates element and a
                // course worth more than zero points.
                if (clientConfig.hasAccountBalance && clientConfig.hasCollectPointsEnabled && (course.points ?: 0) > 0 && clientConfig.hasCertificatesElement()) {
                    PopupDialog.Builder(requireContext(), requireView().findViewById(R.id.root))
                        .title(getAccountDialogTitle(requireContext(), clientConfig))
                        .body(getAccountDialogCourse(requireContext(),
                            clientConfig,
                            course.points!!,
                            userDataProvider.points )
                        )
                        .primaryButton(R.string.dialog_points_ok) {}
                        .show()
                }
                handleCertificate(allContentsFinished)
                view?.findViewById<CardView>(com.synotia.kevb.R.id.mandatory_icon)?.visibility = if(course.isMandatory) View.VISIBLE else View.GONE
                view?.let { handleRequestApprovalOverlay(it) }
            }
            catch (ex: Exception) {
                // Failures after partial setup leave the screen only partly updated.
                Timber.e(ex)
                }

        }
