/*
 * Runs one question session for either a single content item or a course, in training or
 * certification mode, from loading questions through the start screen, the questions and the
 * result, up to showing a certificate. The load methods store the ids and settings, fetch
 * questions on the IO dispatcher and hand them to LemonTrainingManager. They then read the time
 * limit and retry interval and move to START. navigateTo turns a TrainingState into a destination
 * id plus arguments on navigation and posts the state, which onBackPressed and screenStrings read
 * back. trainingFinished saves progress, compares correct answers with the minimum, and may report
 * results, generate a certificate and award points before ending at RESULT; reset clears
 * everything for the next session.
 */
package com.synotia.lemon.training

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.training.data.ScreenStrings
import com.synotia.lemon.training.data.TrainingState
import com.synotia.lemon.training.data.certificationFailedStrings
import com.synotia.lemon.training.data.certificationStrings
import com.synotia.lemon.training.data.testFailedStrings
import com.synotia.lemon.training.data.testStrings
import com.synotia.lemon.training.data.trainingStrings
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The public fields hold the state of the current session, and the methods below share them. The
 * question list, the answers, the current index and the correct count all live in trainingManager,
 * which is read after init.
 */
class TrainingManager(
    private val questionDao: QuestionDao,
    private val courseDao: CourseDao,
    private val assetDao: AssetDao,
    private val certificateDao: CertificateDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val trainingManager: LemonTrainingManager,
    private val networkManager: NetworkManager,
    private val contentManager: ContentManager,
    private val clientConfig: ClientConfig,
    private val defaultLogin: DefaultLogin,
    private val userDataProvider: UserDataProvider,
    private val certificateManager: LemonCertificateManager
) {

    /**
     * Points for passing; a dialog shows them only when they are above 0.
     */
    var pointsOfTraining: Int? = null

    var nameOfContentOrCourse: String? = null
    var descriptionOfContentOrCourse: String? = null
    var idOfContent: Int? = null
    var idOfCourse: Int? = null
    var isTrainingMode: Boolean? = null
    var numberOfMinRightQuestions: Int? = null
    var totalNumbersOfQuestions: Int? = null
    /**
     * Set to true only after the correct count reaches the minimum; only reset sets it back to
     * false.
     */
    var trainingWasSuccessful = false
    /**
     * Read by navigateTo(LOADING) to build the loading screen arguments, so it must be set before
     * that call.
     */
    var loadingTextResource: Int? = null

    /**
     * Milliseconds when the questions started; null for an untimed test or after cancel or reset.
     */
    var testStartedTimeStamp: Long? = null
    /**
     * hasTestTimeConstraint treats null (not loaded yet, or no asset or course row) as timed; only
     * 0 means untimed.
     */
    var testTime: Int? = null
    var testInterval: Int? = null

    // A test time of 0 means the test has no time limit
    private val hasTestTimeConstraint: Boolean
        get() { return testTime == null || testTime != 0 }


    /**
     * Picks the text set from the session kind. A content item gives the test texts, and a course
     * gives the training texts or the certification texts. If neither id is set, the result is
     * null. For example, a course with isTrainingMode false, no pass and testInterval null gives
     * certificationFailedStrings(timed, 0).
     */
    val screenStrings: ScreenStrings?
        get() {
            return when {
                idOfContent != null -> {
                    if (trainingWasSuccessful) {
                        testStrings(hasTestTimeConstraint)
                    } else {
                        testFailedStrings(hasTestTimeConstraint, testInterval ?: 0)
                    }
                }
                idOfCourse != null -> {
                    when {
                        // Training mode ignores trainingWasSuccessful, so training has no failed
                        // variant.
                        isTrainingMode == true -> {
                            trainingStrings(hasTestTimeConstraint)
                        }
                        trainingWasSuccessful -> {
                            certificationStrings(hasTestTimeConstraint)
                        }
                        else -> {
                            certificationFailedStrings(hasTestTimeConstraint, testInterval ?: 0)
                        }
                    }
                }
                else -> null
            }
        }


    /**
     * Each launching method cancels its own previous job before starting a new one, so a repeated
     * call drops the pending steps of the earlier coroutine.
     */
    private var mmContentQuestionsLoadingJob: Job? = null
    private var mmCourseQuestionsLoadingJob: Job? = null
    private var mmCancelJob: Job? = null
    private var mmTrainingFinishedJob: Job? = null
    private var mmActionHandleJob: Job? = null


    /**
     * The destination id and optional arguments; only navigateTo and reset set it.
     */
    val navigation: MutableLiveData<Pair<Int, Bundle?>> = MutableLiveData()
    val closeTraining: MutableLiveData<Boolean> = MutableLiveData()
    val showCertificate: MutableLiveData<Certificate> = MutableLiveData()
    val showCertificatePopup: MutableLiveData<Boolean> = MutableLiveData()
    val showError: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Title and message string resources plus a flag, all computed in onBackPressed; -1 stands for
     * a missing resource.
     */
    val showAbortDialog: MutableLiveData<Triple<Int, Int, Boolean>> = MutableLiveData()
    val showTimeUpDialog: MutableLiveData<Boolean> = MutableLiveData()
    val showTestPointsDialog: MutableLiveData<Int> = MutableLiveData()
    val showCertPointsDialog: MutableLiveData<Int> = MutableLiveData()
    /**
     * Pauses recorded during the questions; startTraining and reset empty the list.
     */
    var activityPausedTimes: MutableList<PausedTime> = mutableListOf()

    /**
     * Updated with postValue, so reading value right after navigateTo may still return the
     * previous state.
     */
    val trainingState: MutableLiveData<TrainingState> = MutableLiveData(TrainingState.LOADING)



    /**
     * START closes the session, and QUESTIONS either shows the result or asks before aborting.
     * DISPLAY_CERTIFICATE returns to the result; LOADING and RESULT ignore the back press.
     */
    fun onBackPressed() {
        when(trainingState.value) {
            TrainingState.START -> closeTraining.value = true
            TrainingState.QUESTIONS -> {
                if (trainingManager.isFinished()) {

                    navigateTo(TrainingState.RESULT)
                } else {

                    // True only for a course session not in training mode, and only when the
                    // config does not set hasCertificateNoInfoOnCancel. Example: a certification
                    // with that setting false gives true, so the message is
                    // results_cert_abort_message and the flag passed is false.
                    val cancelingAfterTrainingIsStarted = !(isTrainingMode == true || clientConfig.hasCertificateNoInfoOnCancel || idOfContent != null)

                    // Falls back to -1 when no content or course id is set, because screenStrings
                    // is then null.
                    val title = screenStrings?.abortDialogTitle ?: -1
                    val message = if (cancelingAfterTrainingIsStarted) {
                        R.string.results_cert_abort_message
                    } else {
                        screenStrings?.abortDialogMessage ?: -1
                    }
                    showAbortDialog.value = Triple(title, message, !cancelingAfterTrainingIsStarted)
                }
            }
            TrainingState.DISPLAY_CERTIFICATE -> {
                navigateTo(TrainingState.RESULT)
            }
            else -> {}
        }
    }

    fun certificatePopupSeen() { showCertificatePopup.postValue(false) }


    /**
     * Clears the course id and the mode, so screenStrings, cancel and trainingFinished take the
     * content branches.
     */
    fun loadQuestionsForContent(contentName: String, contentDescription: String?, points: Int, contentId: Int, minNumberOfRightQuestions: Int) {
        this.nameOfContentOrCourse = contentName
        this.descriptionOfContentOrCourse = contentDescription
        this.idOfContent = contentId
        this.idOfCourse = null
        this.isTrainingMode = null
        this.numberOfMinRightQuestions = minNumberOfRightQuestions
        this.pointsOfTraining = points

        mmContentQuestionsLoadingJob?.cancel()
        mmContentQuestionsLoadingJob = GlobalScope.launch (Dispatchers.Main) {

            // The query runs on IO, while init and the field updates run back on Main.
            val questionList = withContext(Dispatchers.IO) { questionDao.getQuestionsForContent(contentId) }
            trainingManager.init(questionList)

            totalNumbersOfQuestions = questionList.size

            // The time limit and waiting time are read before the start screen shows them.
            loadConstraintsInfo()
            navigateTo(TrainingState.START)
        }
    }

    /**
     * Same flow as the content variant; isTraining is also passed to the query, so the two modes
     * can load different question sets.
     */
    fun loadQuestionsForCourse(courseName: String, courseDescription: String?, points: Int,  courseId: Int, isTraining: Boolean, minNumberOfRightQuestions: Int) {

        this.nameOfContentOrCourse = courseName
        this.descriptionOfContentOrCourse = courseDescription
        this.idOfContent = null
        this.idOfCourse = courseId
        this.isTrainingMode = isTraining
        this.numberOfMinRightQuestions = minNumberOfRightQuestions
        this.pointsOfTraining = points

        mmCourseQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {

            val questionList = withContext(Dispatchers.IO) { questionDao.getQuestionsForCourse(courseId, isTraining) }
            trainingManager.init(questionList)

            totalNumbersOfQuestions = questionList.size

            loadConstraintsInfo()
            navigateTo(TrainingState.START)
        }
    }

    /**
     * The content id wins over the course id; a missing row yields null for both values, and a
     * null time counts as timed.
     */
    private suspend fun loadConstraintsInfo() {
        withContext(Dispatchers.IO) {
            testTime = if (idOfContent != null) {
                assetDao[idOfContent!!]?.testTime
            } else if (idOfCourse != null) {
                courseDao[idOfCourse!!]?.testTime
            } else {
                null
            }
            testInterval = if (idOfContent != null) {
                assetDao[idOfContent!!]?.testTriesInterval
            } else if (idOfCourse != null) {
                courseDao[idOfCourse!!]?.testTriesInterval
            } else {
                null
            }
        }
    }

    /**
     * Clears the timer and shows the loading screen, then drops the stored progress before
     * closing. A certification clears its certification progress. Content and course training
     * clear normal progress, except for the default user. Content sessions have isTrainingMode
     * null, so they take the else branch.
     */
    fun cancel() {
        testStartedTimeStamp = null
        testTime = null
        navigateTo(TrainingState.LOADING)
        mmCancelJob?.cancel()
        mmCancelJob = GlobalScope.launch(Dispatchers.Main) {
            if (isTrainingMode == false) {
                withContext(Dispatchers.IO) { idOfCourse?.let { courseDao.clearCertificationProgress(it) } }
            } else {
                if (!defaultLogin.currentUserIsDefaultUser) {
                    if (idOfContent != null) {
                        withContext(Dispatchers.IO) { idOfContent?.let { assetDao.clearProgress(it) } }
                    } else if (idOfCourse != null){
                        withContext(Dispatchers.IO) { idOfCourse?.let { courseDao.clearProgress(it) } }
                    }
                }
            }
            closeTraining.value = true
        }
    }

    /**
     * Looks the certificate up by both ids and shows it only when it has a PNG URL; otherwise it
     * reports an error.
     */
    fun handleResultActionClicked() {
        mmActionHandleJob?.cancel()
        mmActionHandleJob = GlobalScope.launch(Dispatchers.Main) {
            val certificate = withContext(Dispatchers.IO) { certificateDao.getCertificate(idOfContent, idOfCourse) }
            if (certificate != null && certificate.certificatePngUrl != null) {
                // The state is posted here directly, because navigateTo throws for
                // DISPLAY_CERTIFICATE.
                trainingState.postValue(TrainingState.DISPLAY_CERTIFICATE)
                showCertificate.value = certificate
            } else {
                showError.value = true
            }
        }
    }

    fun toResults() {

        navigateTo(TrainingState.RESULT)
    }

    /**
     * The loading text is set only for a certification and cleared right after navigateTo has
     * built its arguments. The non-null assertions throw a NullPointerException if no load method
     * ran first.
     */
    fun trainingFinished() {

        loadingTextResource = if (isTrainingMode == false) R.string.certificate_completion_in_progress else null
        navigateTo(TrainingState.LOADING)
        loadingTextResource = null

        if (idOfContent != null) {

            onContentTrainingFinished(idOfContent!!, numberOfMinRightQuestions!!, pointsOfTraining!!)
        } else if (idOfCourse != null) {

            onCourseTrainingFinished(idOfCourse!!, isTrainingMode!!, numberOfMinRightQuestions!!)
        } else {
            throw IllegalStateException("Either idOfContent or idOfCourse must not be null to finish a training!")
        }
    }


    /**
     * Saves progress for every user, but only a non-default user's answers are stored and
     * reported. On a pass it may generate a certificate, log full progress and offer the points
     * dialog before showing the result.
     */
    private fun onContentTrainingFinished(contentId: Int, minRightAnswersForTestFinished: Int, points: Int) {
        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch (Dispatchers.Main) {

            withContext(Dispatchers.IO) { assetDao.saveProgress(contentId) }

            if (!defaultLogin.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO){ questionDao.saveContentAnswers(contentId, trainingManager.listOfAnswers()) }
                // The result reaches the server, or its offline queue, passed or not.
                withContext(Dispatchers.IO) { networkManager.contentTestFinish(contentId, trainingManager.countOfQuestions(), trainingManager.listOfAnswers(), trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) }
            }

            // A fail leaves trainingWasSuccessful false, so screenStrings chooses the failed
            // texts.
            if (trainingManager.numberOfCorrectAnsweredQuestions < minRightAnswersForTestFinished) {
                navigateTo(TrainingState.RESULT)
                return@launch
            }

            trainingWasSuccessful = true

            // The default user passes without a certificate, without progress logging and without
            // points.
            if (defaultLogin.currentUserIsDefaultUser) {
                navigateTo(TrainingState.RESULT)
                return@launch
            }

            val asset: Asset? = withContext(Dispatchers.IO){ assetDao[contentId] }

            if (asset != null && certificateManager.shouldGenerateCertificate(asset)) {

                val numberOfAnswers = trainingManager.countOfQuestions()
                // Answers are reordered to match allQuestions before the certificate is built from
                // them.
                val score = trainingManager.listOfAnswers().inQuestionOrder(trainingManager.allQuestions)

                certificateManager.generateCertificate(asset, numberOfAnswers, score)
                certificateManager.loadAllCertificates()

                showCertificatePopup.postValue(true)
            }

            // Read before logContentProgress runs, so the points dialog appears only when no
            // finished record existed beforehand.
            val finished = withContext(Dispatchers.IO) { idOfContent?.let { contentFinishedDao[it] } }
            // Logged as fully answered, because this point is reached only after a pass.
            val percentAnswers = 1.0
            withContext(Dispatchers.IO) { contentManager.logContentProgress(contentId, percentAnswers, true, points) }

            pointsOfTraining?.let { points ->
                if (points > 0 && finished == null) {
                    showTestPointsDialog.value = points
                }
            }

            navigateTo(TrainingState.RESULT)
        }
    }

    /**
     * Training mode ends right after saving and reporting, whatever the score. A certification
     * records a failure, or on a pass generates a certificate and may add points.
     */
    private fun onCourseTrainingFinished(courseId: Int, isTrainingMode: Boolean, minRightAnswersForTestFinished: Int) {

        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch (Dispatchers.Main) {
            withContext(Dispatchers.IO) { courseDao.saveProgress(courseId) }

            if (isTrainingMode) {
                if (!defaultLogin.currentUserIsDefaultUser) {
                    withContext(Dispatchers.IO){ questionDao.saveCourseAnswers(courseId, trainingManager.listOfAnswers()) }
                    withContext(Dispatchers.IO) { networkManager.trainingFinish(courseId, trainingManager.countOfQuestions(), trainingManager.listOfAnswers(), trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) }
                }
                navigateTo(TrainingState.RESULT)
                return@launch
            }

            if (trainingManager.numberOfCorrectAnsweredQuestions < minRightAnswersForTestFinished) {
                // The failure is recorded only for certifications, because training mode has
                // already returned.
                withContext(Dispatchers.IO) { idOfCourse?.let { courseDao.saveFailure(it) } }
                navigateTo(TrainingState.RESULT)
                return@launch
            }
            trainingWasSuccessful = true

            // A certificate needs the certificates element in the client config and a non-default
            // user.
            if (!clientConfig.hasCertificatesElement() || defaultLogin.currentUserIsDefaultUser) {
                navigateTo(TrainingState.RESULT)
                return@launch
            }

            // Throws a NullPointerException if the course row is missing.
            val course = withContext(Dispatchers.IO) { courseDao[courseId] }!!

            val numberOfAnswers = trainingManager.countOfQuestions()
            val score = trainingManager.listOfAnswers().inQuestionOrder(trainingManager.allQuestions)

            certificateManager.generateCertificate(course, numberOfAnswers, score)
            certificateManager.loadAllCertificates()

            // Points are added to the user balance only when the account balance and point
            // collection are both enabled; unlike content, there is no first-completion check.
            pointsOfTraining?.let { points ->
                if (points > 0 && clientConfig.hasAccountBalance && clientConfig.hasCollectPointsEnabled) {
                    userDataProvider.points += points
                    showCertPointsDialog.value = points
                }
            }

            navigateTo(TrainingState.RESULT)
        }
    }


    /**
     * Starts the clock only for a timed test and moves to the questions screen.
     */
    fun startTraining() {
        testStartedTimeStamp = if (hasTestTimeConstraint) {
            System.currentTimeMillis()
        } else {
            null
        }
        // Only pauses from now on shorten the time limit.
        activityPausedTimes.clear()
        // A content test or a certification uses up one of its tries as it starts.
        if (idOfContent != null || isTrainingMode == false) {
            // The ids are copied first, so the untracked IO coroutine logs the try for this
            // session even if reset clears the fields meanwhile.
            val contentId = idOfContent
            val courseId = idOfCourse
            GlobalScope.launch(Dispatchers.IO) { contentManager.logContentTestTriesData(contentId, courseId) }
        }
        navigateTo(TrainingState.QUESTIONS)
    }


    fun close() {
        reset()
        closeTraining.value = true
    }

    /**
     * The index must be set before navigateTo, which reads currentQuestionIndex to build the
     * fragment arguments.
     */
    fun goToQuestion(questionIndex: Int) {
        trainingManager.setCurrentQuestionIndex(questionIndex)
        navigateTo(TrainingState.QUESTIONS)
    }


    /**
     * navigation is set synchronously with value, which requires the main thread, while the state
     * is posted. DISPLAY_CERTIFICATE is rejected and goes through showCertificate instead.
     */
    private fun navigateTo(newState: TrainingState) {
        val navigationRequest = when (newState) {

            TrainingState.START -> Pair(R.id.trainingStartFragment, null)
            TrainingState.QUESTIONS -> {
                val args = QuestionFragment.argsForQuestionFragment(trainingManager.currentQuestionIndex())
                Pair(R.id.trainingQuestionsFragment, args)
            }
            TrainingState.DISPLAY_CERTIFICATE -> {
                throw IllegalStateException("Do not use navigateTo to open a certificate. Use showCertificate LiveData instead.")
            }
            TrainingState.LOADING -> {
                val args = FragmentLoading.argsForQuestionFragment(loadingTextResource)
                Pair(R.id.trainingLoadingFragment, args)
            }
            TrainingState.RESULT -> Pair(R.id.trainingResultFragment, null)
        }
        navigation.value = navigationRequest
        trainingState.postValue(newState)

    }

    /**
     * Cancels the loading, finishing and action jobs, then clears every field and LiveData.
     * navigation is set straight to the loading screen with no arguments instead of going through
     * navigateTo.
     */
    fun reset() {
        testStartedTimeStamp = null
        testTime = null

        mmContentQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob?.cancel()
        mmTrainingFinishedJob?.cancel()
        mmActionHandleJob?.cancel()

        nameOfContentOrCourse = null
        descriptionOfContentOrCourse = null
        idOfContent = null
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = null
        totalNumbersOfQuestions = null
        totalNumbersOfQuestions = null
        pointsOfTraining = null

        trainingWasSuccessful = false
        loadingTextResource = null

        trainingState.postValue(TrainingState.LOADING)
        navigation.value = Pair(R.id.trainingLoadingFragment, null)
        closeTraining.value = false
        showCertificate.value = null
        showError.value = false
        showAbortDialog.value = null
        showTestPointsDialog.value = null
        showCertPointsDialog.value = null
        showCertificatePopup.postValue(false)
        showTimeUpDialog.value = false
        activityPausedTimes.clear()
    }


    /**
     * end stays null while a pause is still open.
     */
    data class PausedTime(val start: Long, var end: Long? = null)

}
