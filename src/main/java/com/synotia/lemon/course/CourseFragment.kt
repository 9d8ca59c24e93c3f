/*
 * Shows one course: its title, description, collectable points, a grid of its assets, train and
 * certify buttons and an approval overlay aligned over those buttons. Koin injects the
 * dependencies, and the course id comes from the fragment arguments built by argsFor. onCreateView
 * sets up the grid and checks the question tables on an IO thread to decide which buttons to show.
 * onResume posts a delayed runnable that launches resumeCourse, and onPause cancels both. The
 * lateinit course must be assigned before the certificate, approval and adapter methods read it,
 * and setupAdapter must run before updateContent.
 */
package com.synotia.lemon.course

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.ext.CertificatePointThreshold
import com.synotia.lemon.ext.certificatePointThreshold
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentApprovalRequestDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.util.getCourseButtonAccountValueText
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.util.toLocalTimeZone
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_course.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

class CourseFragment : BaseFragment() {

    internal val contentRepo: ContentRepository by inject()

    /**
     * Set outside this file before any method that reads course.id or its flags runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var course: Course

    internal val courseManager: CourseManager by inject()
    internal val clientConfig: ClientConfig by inject()
    internal val downloadDialogManager: DownloadDialogManager by inject()
    internal val statusProvider: ContentStatusProvider by inject()
    private val certificateDao: CertificateDao by inject()
    internal val contentApprovalRequestDao: ContentApprovalRequestDao by inject()
    internal val cacheManager: CacheManager by inject()
    private val defaultLogin: DefaultLogin by inject()
    internal val userDataProvider: UserDataProvider by inject()
    private val questionDao: QuestionDao by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()
    internal val lemonNavigator: LemonNavigator by inject()
    private val certificateManager: LemonCertificateManager by inject()
    internal val networkManager: NetworkManager by inject()
    internal val contentManager: ContentManager by inject()

    /**
     * Passed to the asset navigator as the parent name when an asset is opened, so it may still be
     * null at that point.
     */
    internal var courseName: String? = null

    /**
     * Bundle.getInt returns 0 for a missing key, so the exception only fires when there are no
     * arguments at all, not when the id is absent.
     */
    internal val courseId: Int
        get() = arguments?.getInt("ARG_COURSE_ID") ?: throw IllegalStateException("Course id must not be null")

    /**
     * Holds the job started from onResume so that onPause can cancel it.
     */
    private var updateCourseJob: Job? = null

    /**
     * Kept so that onPause can remove the runnable if it is still waiting on the view's message
     * queue.
     */
    private var resumeRunnable: Runnable? = null

    /**
     * Created in setupAdapter and written to by updateContent, which fails if setupAdapter has not
     * run yet.
     */
    private lateinit var assetsAdapter: AssetsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("----- onCreateView")
        return inflater.inflate(
                R.layout.fragment_course,
                container,
                false
        ).also { view ->
            val certifyButton = view.findViewById<Button>(R.id.certify_button)
            // Both buttons are hidden first and only shown once the question counts below are
            // known.
            certifyButton.visible(false, View.INVISIBLE)
            val trainButton = view.findViewById<Button>(R.id.train_button)
            trainButton.visible(false, View.INVISIBLE)
            GlobalScope.launch(Dispatchers.IO) {
                val questions = questionDao.getTrainingQuestionsForCourse(courseId)
                // The train button is hidden only when the course has no training questions and
                // the client config asks for it; if either condition fails, buttonVisibility gets
                // false.
                val hideTrainButton = questions.isEmpty() && clientConfig.hasNoTrainButtonOnNoQuestions

                val certQuestions = questionDao.getCertificateQuestionsForCourse(courseId)
                val hideCertifyButton = certQuestions.isEmpty() && clientConfig.hasNoCertifyButtonOnNoQuestions
                // View changes must happen on the main thread, so the database results are handed
                // back here.
                withContext(Dispatchers.Main) {
                    buttonVisibility(view, hideTrainButton, this@CourseFragment, hideCertifyButton)
                }
            }

            val assetsGridSpacing = resources.getDimensionPixelSize(R.dimen.course_grid_margin)

            // The number of columns comes from the client config, and the same margin dimension is
            // used for both row and column gaps.
            view.asset_grid.setNumColumns(clientConfig.categoryItems)
            view.asset_grid.setVerticalSpacing(assetsGridSpacing)
            view.asset_grid.setHorizontalSpacing(assetsGridSpacing)
        }
    }

    override fun onResume() {
        super.onResume()

        // Waits 750 ms before resuming when the content detail page is skipped; otherwise the
        // runnable is posted with no delay.
        val delay = if (clientConfig.hasSkipContentDetailPage) 750L else 0L

        val runnable = Runnable {
            updateCourseJob = GlobalScope.launch(Dispatchers.Main) {
                this@CourseFragment.resumeCourse(this)
            }
        }
        resumeRunnable = runnable
        // If the view is already gone, nothing is posted, and resumeRunnable still points to a
        // runnable that will never run.
        view?.postDelayed(runnable, delay)
    }

    internal fun handleRequestApprovalOverlay(view: View) {
        GlobalScope.launch(Dispatchers.IO) {
            // Reads the remote-side and local approval requests for the course on IO, then passes
            // both to approvalOverlay on the main thread.
            val requestHere = contentApprovalRequestDao.getForCourse(course.id)
            val existingRequestElsewhere = contentApprovalRequestDao.getForCourseLocal(course.id)
            withContext(Dispatchers.Main) {
                approvalOverlay(view, requestHere, this@CourseFragment, existingRequestElsewhere)
            }
        }
    }

    // Moves the container step by step until its on-screen Y matches the button container's Y.
    private fun positionApprovalContainerPosition(
            approvalContainer: FrameLayout,
            positionIncrement: Int,
            approvalContainerPosition: Int,
            courseButtonContainerY: Int,
            positionArray: IntArray
    ) {
        // Setting approvalContainer.y places the view relative to its parent, but the target is a
        // screen coordinate. So the view is moved by positionIncrement pixels and measured again
        // until the two Y values cross. With a step of 2 it can overshoot by at most 1 px.
        var currentApprovalContainerPosition = approvalContainerPosition
        when {
            currentApprovalContainerPosition > courseButtonContainerY -> {
                while (currentApprovalContainerPosition > courseButtonContainerY) {
                    approvalContainer.y -= positionIncrement
                    approvalContainer.getLocationOnScreen(positionArray)
                    currentApprovalContainerPosition = positionArray[1]
                }
            }
            courseButtonContainerY > currentApprovalContainerPosition -> {
                while (courseButtonContainerY > currentApprovalContainerPosition) {
                    approvalContainer.y += positionIncrement
                    approvalContainer.getLocationOnScreen(positionArray)
                    currentApprovalContainerPosition = positionArray[1]
                }
            }
        }
    }

    /**
     * Gives the overlay the button container's width and a height that depends on the device type.
     * It then places the overlay at the container's screen X and Y, corrects the Y until the
     * screen positions line up, and finally moves it 16 dp up on tablets.
     */
    internal fun positionApprovalContainer(requestApprovalContainer: FrameLayout, courseButtonContainer: LinearLayout) {
        val layoutParams = requestApprovalContainer.layoutParams
        layoutParams.width = courseButtonContainer.width
        layoutParams.height = approvalContainerHeight(courseButtonContainer)
        requestApprovalContainer.layoutParams = layoutParams

        val courseButtonContainerPositions = IntArray(2)
        courseButtonContainer.getLocationOnScreen(courseButtonContainerPositions)
        requestApprovalContainer.x = courseButtonContainerPositions[0].toFloat()
        requestApprovalContainer.y = approvalContainerYPosition(courseButtonContainerPositions)

        val approvalContainerPositions = IntArray(2)
        requestApprovalContainer.getLocationOnScreen(approvalContainerPositions)
        // A step of 2 px keeps the leftover error after the loop under one step.
        val approvalContainerPositionRequiredIncrement = 2
        val courseButtonContainerY = courseButtonContainerPositions[1]
        val approvalContainerLocationY = approvalContainerPositions[1]
        positionApprovalContainerPosition(requestApprovalContainer, approvalContainerPositionRequiredIncrement, approvalContainerLocationY, courseButtonContainerY, approvalContainerPositions)

        // Simple.dipToPx(0) is added on phones, so only tablets get the upward shift.
        requestApprovalContainer.y = requestApprovalContainer.y + Simple.dipToPx(
                when {
                    isTablet() -> -16
                    else -> 0
                })
    }

    /**
     * Tablet example: a container height of 100 px and a generalButtonHeight of 48 px give 100 +
     * 24 = 124 px. On phones the overlay covers twice the container height plus the phone
     * start/end margin plus 6 dp.
     */
    private fun approvalContainerHeight(courseButtonContainer: LinearLayout) : Int =
        when {
            isTablet() -> {
                courseButtonContainer.height + (resources.getDimensionPixelSize(R.dimen.generalButtonHeight) / 2)
            }
            else -> {
                (courseButtonContainer.height * 2) + resources.getDimensionPixelSize(R.dimen.courseLayoutButtonPhoneMarginStartEnd) + Simple.dipToPx(6)
            }
        }

    /**
     * Both device types start from the button container's on-screen Y, which
     * positionApprovalContainerPosition then refines.
     */
    private fun approvalContainerYPosition(courseButtonContainerPositions: IntArray): Float =
        when {
            isTablet() -> courseButtonContainerPositions[1].toFloat()
            else -> courseButtonContainerPositions[1].toFloat()
        }


    /**
     * Creates a certificate and shows a popup when the course offers certificates and no valid
     * certificate blocks a new one. The certificate must also be earned by its contents, for
     * example all contents finished, no minimum right answers, and forced order or a reached or
     * unneeded point threshold.
     */
    internal suspend fun handleCertificate(allContentsFinished: Boolean) {
        val localCertificate = withContext(Dispatchers.IO) {
            certificateDao.getByCourseId(course.id)
        }

        // True when there is no local certificate, when it is in its warning period, when it is
        // invalid, or when the config always allows certification.
        val noValidCert = localCertificate == null || localCertificate.inWarningPeriod || !localCertificate.isValid || clientConfig.certificationAlwaysPossible

        val pointThreshold = course.certificatePointThreshold(contentRepo)
        val hasPendingCertificationQuestions = contentRepo.hasCertificationQuestions(courseId)
        // Example: if not every content is finished, the threshold is reached and there are no
        // pending certification questions, the second branch is true even without an exam.
        val showCertificateFragmentOrPopup = allContentsFinished && (course.minRightAnswersForCert ?: 0) == 0 && (course.forcedOrder || pointThreshold.noCertificateRequired || pointThreshold.certificateThresholdReached) ||
                !allContentsFinished && pointThreshold.certificateThresholdReached && !hasPendingCertificationQuestions

        if (clientConfig.hasCertificatesElement()
                && course.hasCertificate
                && noValidCert
                && showCertificateFragmentOrPopup) {
            // The certificate is stored before the dialog opens, so closing the dialog cannot skip
            // the save.
            generateCertificate() // save certificate immediately
            showCertificateDialog()
        }
    }

    private fun showCertificateDialog() {
        // Needs a live view; calling this after onDestroyView throws a NullPointerException.
        val popupContainer: ViewGroup = view!!.findViewById(R.id.root)

        PopupDialog
                .Builder(requireContext(), popupContainer)
                .title(R.string.dialog_cert_title)
                .body(R.string.dialog_cert_body)
                .primaryButton(R.string.dialog_points_ok, onClick = {})
                .show()
    }

    /**
     * Cannot be closed by tapping outside; only the OK button dismisses it.
     */
    internal fun showTestNotPossiblePopup(bodyText: String) {
        val popupContainer: ViewGroup = view!!.findViewById(R.id.root)
        PopupDialog
                .Builder(requireContext(), popupContainer)
                .title(R.string.dialog_test_not_possible_title)
                .body(bodyText)
                .primaryButton(R.string.button_ok, onClick = {})
                .isCancelable(false)
                .show()
    }

    /**
     * Creates a certificate without an exam: zero questions and no answers.
     */
    private suspend fun generateCertificate() {
        withContext(Dispatchers.IO) {
            certificateManager.generateCertificate(
                    course = course,
                    nrQuestions = 0,
                    answers = listOf()
            )
        }
    }

    /**
     * Replaces the adapter each time it is called. Each click handler keeps the id list of this
     * assetList, so the navigator can step through sibling assets in the same order even after
     * updateContent swaps the adapter's list.
     */
    internal fun setupAdapter(assetGrid: GenericGridView, assetList: List<Content>, forcedOrder: Boolean) {
        val assetIds = assetList.map {
            it.id
        }
        assetsAdapter = AssetsAdapter(requireContext(), clientConfig)
        assetGrid.setAdapter(assetsAdapter)

        assetsAdapter.onAssetClicked = { asset ->
            lemonAssetNavigator.navigateToAsset(
                    dialogRoot = requireActivity().findViewById(com.synotia.kevb.R.id.dialogRoot),
                    parentName = courseName,
                    assetId = asset.id,
                    ids = assetIds.toTypedArray(),
                    forcedOrder = forcedOrder,
                    isCourse = asset is Course,
                    referenceId =  (asset as? Asset)?.referenceId,
                    parentRequiresApproval = course.approvalRequired,
                    resources = resources
            )
        }
    }

    /**
     * Returns true when there is no certificate or no expiry date. Example: with
     * warningDaysForExpiration = 14, renewDeltaMillis is 1,209,600,000, so renewal opens 14 days
     * before validUntil. With null warning days it opens only after expiry.
     */
    internal suspend fun latestCertIsInvalidOrCanRenew(): Boolean {
        // When certification is always possible, the database is never read.
        return if (clientConfig.certificationAlwaysPossible) true else GlobalScope.async(Dispatchers.IO) {
            var canRenew = true
            certificateDao.getByCourseId(courseId)?.validUntil?.let {
                val renewDeltaMillis = TimeUnit.DAYS.toMillis(course.warningDaysForExpiration?.toLong() ?: 0)
                val renewDate = Date(it.time - renewDeltaMillis)
                val now = Date()
                Timber.d("----- renewDate: $renewDate, now: $now")
                canRenew = now.after(renewDate)
            }
            canRenew
        }.await()
    }

    /**
     * Starts enabled, and any matching rule turns it off. Example: a course with a certificate,
     * questions, minRightAnswersForCert = 3 and a renewable certificate, in forced order with
     * unfinished contents and an unreached threshold, hits the second rule and returns false.
     */
    internal suspend fun enableCertifyButton(hasQuestions: Boolean,
                                            latestCertIsInvalid: Boolean,
                                            allContentsFinished: Boolean,
                                            pointThreshold: CertificatePointThreshold): Boolean {
        // A null minimum counts as 0, which disables the button through the first rule.
        val minRightAnswersForCert = course.minRightAnswersForCert ?: 0

        // Passing a null contentId with the course id checks the test tries for the whole course
        // against course.testTriesCount.
        val maxTestTriesReached = contentManager.maxTestTriesForContentReached(contentId = null,
            courseId = course.id,
            testTries = course.testTriesCount)

        Timber.d("----- defaultUser: ${defaultLogin.currentUserIsDefaultUser}")
        Timber.d("----- hasCertificate: ${course.hasCertificate}")
        Timber.d("----- certificateWithoutExam: ${course.certificateWithoutExam}")
        Timber.d("----- minRightAnswersForCert: $minRightAnswersForCert")
        Timber.d("----- hasCertificationQuestions: $hasQuestions")
        Timber.d("----- latestCertIsInvalid: $latestCertIsInvalid")
        Timber.d("----- allContentsFinished: $allContentsFinished")
        Timber.d("----- forcedOrder: ${course.forcedOrder}")
        Timber.d("----- hasEnoughPointsToGenerateCertificate: $pointThreshold")
        Timber.d("----- maxTestTriesReached: $maxTestTriesReached")

        var enable = true

        when {
            !course.hasCertificate || !hasQuestions || (minRightAnswersForCert <= 0) || !latestCertIsInvalid -> enable = false
            course.forcedOrder && (!allContentsFinished || !pointThreshold.noCertificateRequired) && !pointThreshold.certificateThresholdReached -> enable = false
            !course.forcedOrder && !(pointThreshold.noCertificateRequired || pointThreshold.certificateThresholdReached) -> enable = false
        }
        // Applied after the rules, so reaching the maximum number of tries disables the button
        // even when every rule would enable it.
        if(maxTestTriesReached) {
            enable = false
        }
        Timber.d("----- enable: $enable")
        return enable
    }

    override fun onPause() {
        super.onPause()
        Timber.d("----- onPause...")
        // Removes the delayed resume and cancels a running one, so resumeCourse never touches the
        // view while paused.
        resumeRunnable?.let { view?.removeCallbacks(it) }
        resumeRunnable = null
        updateCourseJob?.cancel()
        updateCourseJob = null
    }

    internal fun startTrainingCert(training: Boolean, course: Course) {
        // lifecycleScope ends this coroutine when the fragment is destroyed, unlike the
        // GlobalScope launches elsewhere in this class.
        lifecycleScope.launch {
            runTrainingCert(training = training, fragment = this@CourseFragment, course = course)
        }
    }

    internal fun updateContent(course: Course,
                                       assets: MutableList<Asset>,
                                       userContents: MutableMap<Int, UserContent>,
                                       finishedIds: MutableSet<Int>) {
        // Does nothing if the view no longer exists.
        view?.let { courseFrag ->
            courseFrag.titleTextView.text = course.getCourseTitle()
            courseFrag.subheaderTextView.text = course.contentInfo
            courseFrag.findViewById<TextView>(R.id.contentDescription).text = course.contentDescription?.let {
                // Line breaks are turned into br tags first, because HTML parsing would otherwise
                // fold them into spaces.
                Html.fromHtml(it.replace("\n", "<br>"))
            }
            val pointsTV: Button? = courseFrag.findViewById(R.id.pointsTextView)
            // Null values count as zero. Example: course.points = 10, pointsForCertPassed = null,
            // and assets with 5, null and 3 give 10 + 0 + 8 = 18.
            val points = (course.points ?: 0) + (course.pointsForCertPassed?: 0) + assets.sumBy { it.points ?: 0 }
            when {
                // The points view is shown only when there are points and account balance and
                // point collection are on, and collectable points are not hidden for folders.
                points > 0 && clientConfig.hasAccountBalance && clientConfig.hasCollectPointsEnabled && !clientConfig.hidePointsCollectableInFolder -> {
                    pointsTV?.visibility = View.VISIBLE
                    context?.let {
                        pointsTV?.text = getCourseButtonAccountValueText(it, clientConfig, points)
                    }
                }
                else -> {
                    pointsTV?.visibility = View.GONE
                }
            }

            // Enabled only when some asset is outdated or not yet cached, so there is something to
            // load.
            courseFrag.findViewById<Button>(R.id.loadAllButton)
                    .isEnabled = cacheManager.containsOutdatedOrNotCachedContent(assets)

            val loadAllButton: Button? = courseFrag.findViewById(R.id.loadAllButton)
            loadAllButton?.setOnClickListener {
                GlobalScope.launch(Dispatchers.Main) {
                    // The listener keeps the collections passed in this call until updateContent
                    // sets a new one.
                    this@CourseFragment.updateContentFlow(assets, course, userContents, finishedIds)
                }
            }
            // All three collections are given to the adapter before the grid is told to redraw.
            assetsAdapter.assetList = assets
            assetsAdapter.userContents = userContents
            assetsAdapter.finishedIds = finishedIds
            courseFrag.asset_grid.updateContent()
        }
    }

    /**
     * With a publishEnd, the title is put into a placeholder string together with the end date,
     * converted to local time and formatted; without one, contentTitle is used as is.
     */
    private fun Course.getCourseTitle() =
            publishEnd?.let { publishDate ->
                getString(R.string.content_title_publish_end_placeholder, contentTitle, DateFormatUtil.format(publishDate.toLocalTimeZone()))
            } ?: contentTitle

    companion object {
        /**
         * The course id key must match the one read by the courseId getter.
         */
        fun argsFor(parentName: String?, courseId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt("ARG_COURSE_ID", courseId)
        }
    }
}
