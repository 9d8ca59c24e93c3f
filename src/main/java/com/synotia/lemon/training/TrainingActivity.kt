/*
 * Hosts a training or test run whose state lives in an injected TrainingManager, while this screen
 * only reacts to that state. onCreate reads the launch extras, asks the manager to load questions
 * for either a single content item or a whole course, and then subscribes to the manager's
 * LiveData streams. Those streams drive navigation inside the training nav host, closing the
 * screen, opening a certificate, and showing error, abort, time-up and points dialogs. Back
 * presses and pause/resume times are forwarded to the manager, and the manager is reset in
 * onDestroy.
 */
package com.synotia.lemon.training

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificateOpener
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.training.data.TrainingState
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getAccountDialogCert
import com.synotia.lemon.util.getAccountDialogContent
import com.synotia.lemon.util.getAccountDialogTitle
import org.koin.android.ext.android.inject

class TrainingActivity : BaseActivity() {

    override val showSlideTransition: Boolean get() = true

    private val trainingManager: TrainingManager by inject()

    private val certificateOpener: CertificateOpener by inject()

    private val clientConfig: ClientConfig by inject()

    private val userDataProvider: UserDataProvider by inject()

    /**
     * Looked up anew on each access from the nav host container, so it can only be used after
     * setContentView has run.
     */
    private val navController: NavController get() = Navigation.findNavController(this, R.id.training_nav_container)

    /**
     * -1 means no course id was passed; bundleForContent never writes this key.
     */
    private val courseId get() = intent.getIntExtra(ARG_COURSE_ID, -1)

    /**
     * -1 selects the course path in onCreate; bundleForCourse never writes this key, so a course
     * bundle always reads -1 here.
     */
    private val contentId get() = intent.getIntExtra(ARG_CONTENT_ID, -1)

    /**
     * Defaults to true, so a content bundle, which never sets this flag, reads as training mode.
     */
    private val isTraining get() = intent.getBooleanExtra(ARG_TRAINING_MODE, true)

    private val contentOrCourseName get() = intent.getStringExtra(ARG_CONTENT_OR_COURSE_NAME) ?: ""

    private val contentOrCourseDescription get() = intent.getStringExtra(ARG_CONTENT_OR_COURSE_DESCRIPTION)

    /**
     * The -1 default applies only when the key is absent; both bundle builders always write it,
     * and content bundles write 0 when the value is null.
     */
    private val minRightNumbersOfQuestions get() = intent.getIntExtra(ARG_COURSE_MIN_RIGHT_ANSWERS, -1)

    private val points get() = intent.getIntExtra(ARG_POINTS, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // use different toolbar for this activity
        findViewById<LinearLayout>(R.id.toolbarUser).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.toolbarSearch).visibility = View.GONE
        // The back arrow is hidden while questions load and on the result screen, and shown for
        // every other state.
        trainingManager.trainingState.observe(this, Observer {
            if (it == TrainingState.LOADING || it == TrainingState.RESULT) {
                findViewById<RelativeLayout>(R.id.toolbarBack).visible(false)
            } else {
                findViewById<RelativeLayout>(R.id.toolbarBack).visible(true)
            }
        })
        // Routes the toolbar arrow through the same handler as the system back key.
        findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener { onBackPressed() }

        // Example: a bundle from bundleForContent(12, ...) gives contentId 12 and loads that
        // content. A bundle from bundleForCourse leaves contentId at -1 and loads by courseId with
        // the training flag.
        if (contentId != -1) {
            trainingManager.loadQuestionsForContent(contentOrCourseName, contentOrCourseDescription, points, contentId, minRightNumbersOfQuestions)
        } else {
            trainingManager.loadQuestionsForCourse(contentOrCourseName, contentOrCourseDescription, points, courseId, isTraining, minRightNumbersOfQuestions)
        }

        // These subscriptions are made after loading is requested; because they are LiveData, a
        // value the manager has already posted is still delivered once the activity is started.
        trainingManager.navigation.observe(this, navigationObserver)
        trainingManager.closeTraining.observe(this, closeTrainingObserver)
        trainingManager.showCertificate.observe(this, showCertificateObserver)
        trainingManager.showError.observe(this, showErrorObserver)
        trainingManager.showAbortDialog.observe(this, showAbortDialogObserver)
        trainingManager.showTimeUpDialog.observe(this, showTimeUpDialogObserver)
        trainingManager.showTestPointsDialog.observe(this, showTestPointsDialogObserver)
        trainingManager.showCertPointsDialog.observe(this, showCertPointsDialogObserver)
    }

    override fun onResume() {
        super.onResume()
        // Closes the most recent pause interval opened in onPause; when nothing has been recorded
        // yet, lastOrNull gives null and the assignment is skipped.
        trainingManager.activityPausedTimes.lastOrNull()?.end = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Opens a new interval with only its start time; the next onResume fills in its end.
        trainingManager.activityPausedTimes.add(TrainingManager.PausedTime(System.currentTimeMillis()))
    }

    override fun onDestroy() {
        super.onDestroy()
        trainingManager.navigation.removeObserver(navigationObserver)
        trainingManager.closeTraining.removeObserver(closeTrainingObserver)
        trainingManager.showCertificate.removeObserver(showCertificateObserver)
        trainingManager.showError.removeObserver(showErrorObserver)
        trainingManager.showAbortDialog.removeObserver(showAbortDialogObserver)
        trainingManager.showTimeUpDialog.removeObserver(showTimeUpDialogObserver)
        trainingManager.showTestPointsDialog.removeObserver(showTestPointsDialogObserver)
        trainingManager.showTestPointsDialog.removeObserver(showCertPointsDialogObserver)
        trainingManager.reset()
    }

    /**
     * super is not called, so back never finishes the activity directly; the manager decides what
     * happens.
     */
    override fun onBackPressed() {
        trainingManager.onBackPressed()
    }

    /**
     * Each value pairs a navigation destination id with optional arguments for it.
     */
    private val navigationObserver get() = Observer<Pair<Int, Bundle?>> {
        navController.navigate(it.first, it.second)
    }

    private val closeTrainingObserver get() = Observer<Boolean> {
        if (it) {
            finish()
        }
    }

    /**
     * Only a non-null certificate is handed to the opener, with this activity as context.
     */
    private val showCertificateObserver get() = Observer<Certificate> {
        if (it != null) {
            certificateOpener.openCompletedCertificate(this@TrainingActivity, it)
        }
    }

    private val showErrorObserver get() = Observer<Boolean> {
        if (it) {
            PopupDialog
                .Builder(this, findViewById(R.id.dialog_root))
                .title(R.string.dialog_display_certificate_error_title)
                .body(R.string.dialog_display_certificate_error_description)
                .primaryButton(R.string.button_ok, onClick = {})
                .show()
        }
    }

    /**
     * The triple carries title and body string resources and a flag. A true flag cancels on the
     * first confirmation, while a false flag asks for a second confirmation before calling cancel.
     */
    private val showAbortDialogObserver get() = Observer<Triple<Int, Int, Boolean>> {
        it?.let { (title, body, certOnAbortProductBoolean) ->
            PopupDialog
                .Builder(this, findViewById(R.id.dialog_root))
                .title(title)
                .body(body)
                .primaryButton(R.string.training_abort_ok, onClick = {
                    if(certOnAbortProductBoolean) {
                        trainingManager.cancel()
                    } else {
                        PopupDialog
                                .Builder(this, findViewById(R.id.dialog_root))
                                .title(R.string.results_cert_abort_really_title)
                                .body(R.string.results_cert_abort_really_message)
                                .primaryButton(R.string.training_abort_ok, onClick = {
                                    trainingManager.cancel()
                                })
                                .secondaryButton(R.string.training_abort_cancel, onClick = {})
                                .show()
                    }
                })
                .secondaryButton(R.string.training_abort_cancel, onClick = {})
                .show()
        }
    }

    /**
     * The dialog is not cancelable, so the user can leave only through the close button, which
     * finishes the activity.
     */
    private val showTimeUpDialogObserver get() = Observer<Boolean> {
        if (it) {
            PopupDialog
                .Builder(this, findViewById(R.id.dialog_root))
                .body(R.string.test_time_is_up)
                .primaryButton(R.string.dialog_user_greeting_button_close, onClick = { finish() })
                .isCancelable(false)
                .show()
        }
    }

    /**
     * The posted Int is passed to getAccountDialogContent together with the user's current points
     * from userDataProvider.
     */
    private val showTestPointsDialogObserver get() = Observer<Int> {
        if (it != null) {
            PopupDialog
                    .Builder(this, findViewById(R.id.dialog_root))
                    .title(getAccountDialogTitle(this, clientConfig))
                    .body(getAccountDialogContent(this, clientConfig, it, userDataProvider.points))
                    .primaryButton(R.string.dialog_points_ok, onClick = {})
                    .show()
        }
    }

    /**
     * Works like the test points dialog, but the body comes from getAccountDialogCert.
     */
    private val showCertPointsDialogObserver get() = Observer<Int> {
        if (it != null) {
            PopupDialog
                    .Builder(this, findViewById(R.id.dialog_root))
                    .title(getAccountDialogTitle(this, clientConfig))
                    .body(getAccountDialogCert(this, clientConfig, it, userDataProvider.points))
                    .primaryButton(R.string.dialog_points_ok, onClick = {})
                    .show()
        }
    }

    companion object {

        private const val ARG_COURSE_ID = "ARG_COURSE_ID"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
        private const val ARG_TRAINING_MODE = "ARG_TRAINING_MODE"
        private const val ARG_CONTENT_OR_COURSE_NAME = "ARG_CONTENT_OR_COURSE_NAME"
        private const val ARG_CONTENT_OR_COURSE_DESCRIPTION = "ARG_CONTENT_OR_COURSE_DESCRIPTION"
        private const val ARG_COURSE_MIN_RIGHT_ANSWERS = "ARG_COURSE_MIN_RIGHT_ANSWERS"
        private const val ARG_POINTS = "ARG_POINTS"

        /**
         * Builds the extras for a single content run. It sets no course id or training flag, so
         * onCreate takes the content path, and null points or a null minimum become 0.
         */
        fun bundleForContent(
                contentId: Int,
                contentName: String?,
                contentDescription: String?,
                points: Int?,
                minRightAnswersForCert: Int?
        ): Bundle {
            return Bundle().apply {
                putInt(ARG_CONTENT_ID, contentId)
                putString(ARG_CONTENT_OR_COURSE_NAME, contentName)
                putString(ARG_CONTENT_OR_COURSE_DESCRIPTION, contentDescription)
                putInt(ARG_POINTS, points ?: 0)
                putInt(ARG_COURSE_MIN_RIGHT_ANSWERS, minRightAnswersForCert ?: 0)
            }
        }

        /**
         * Builds the extras for a course run. Without a content id, onCreate reads contentId as
         * -1, loads by course and passes the training flag on.
         */
        fun bundleForCourse(
                courseId: Int,
                courseName: String,
                courseInfo: String,
                points: Int?,
                minRightAnswersForCert: Int,
                training: Boolean): Bundle {
            return Bundle().apply {
                putInt(ARG_COURSE_ID, courseId)
                putString(ARG_CONTENT_OR_COURSE_NAME, courseName)
                putString(ARG_CONTENT_OR_COURSE_DESCRIPTION, courseInfo)
                putInt(ARG_COURSE_MIN_RIGHT_ANSWERS, minRightAnswersForCert)
                putBoolean(ARG_TRAINING_MODE, training)
                putInt(ARG_POINTS, points ?: 0)
            }
        }

    }
}
