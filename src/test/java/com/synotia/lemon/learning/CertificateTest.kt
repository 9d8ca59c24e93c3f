/*
 * Covers certificates from passing a course's test through listing, opening, renewing and badge
 * counting. The issue helper has the server create certificates through NetworkManager and then
 * reloads them locally, so tests that need them pass it as the before step of startSignedIn. The
 * openTab and listed helpers read what the overview's successful and invalid lists show. Expiry
 * dates are relative to now: negative days give an expired certificate, and few positive days give
 * one inside its warning period.
 */
package com.synotia.lemon.learning

import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificateGenerator
import com.synotia.lemon.certificate.CertificateOpener
import com.synotia.lemon.certificate.CertificateOverviewAdapter
import com.synotia.lemon.certificate.CertificateOverviewFragment
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.pdf.PdfViewFragment
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.training.question.AnswerView
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CertificateTest : LearningTest() {

    /**
     * The answers uploaded with every certificate that issue creates.
     */
    private val rightAnswers = listOf(QuestionAnswer(1, 1, 0), QuestionAnswer(2, 1, 3), QuestionAnswer(3, 1, 0))

    /**
     * Negative days give a date in the past, e.g. -10 is ten days ago.
     */
    private fun daysFromNow(days: Int) = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong()))

    /** Certificates the server issues: the course's (30 warning days) and the content test's. */
    private fun issue(courseValidDays: Int?, contentValidDays: Int?) {
        val network = koin<NetworkManager>()
        // The course's certificate has course 101 and no content id; the content test's has
        // content 7 and no course id, matching what the list checks below compare.
        courseValidDays?.let { network.uploadCertificate(101, null, 3, rightAnswers, null, "", daysFromNow(it)) }
        contentValidDays?.let { network.uploadCertificate(null, 7, 3, rightAnswers, null, "", daysFromNow(it)) }
        // Loading all certificates brings the server's list into the local store before the screen
        // opens.
        runBlocking { koin<LemonCertificateManager>().loadAllCertificates() }
    }

    private fun openTab(): CertificateOverviewFragment {
        navigator.navigateToCertificates()
        return awaitFragment(main.get(), "TAG_CERTIFICATES")
    }

    private fun listed(fragment: CertificateOverviewFragment, list: Int): List<Certificate> =
        (fragment.requireView().findViewById<RecyclerView>(list).adapter as? CertificateOverviewAdapter)?.certs.orEmpty().filter { it.id != -1 }

    @Test
    fun passingTheCertificationMakesACertificateTheServerLists() {
        val activity = startSignedIn()
        navigator.navigateToTraining(off { db.courseDao().get(101) }, false)
        val training = next(activity, TrainingActivity::class.java)
        val decor = training.get().window.decorView
        // The right button is looked up on each poll, since it exists and shows only once the
        // training has loaded.
        waitUntil { decor.findViewById<View>(R.id.rightButton)?.isShown == true }
        decor.findViewById<View>(R.id.rightButton).performClick()
        // Each inner list holds one question's answers; the second question needs two picks before
        // next is pressed.
        listOf(listOf("The manual"), listOf("Green", "Yellow"), listOf("The trainer")).forEach { texts ->
            waitUntil { views<AnswerView>(decor).size >= 2 }
            texts.forEach { text -> views<AnswerView>(decor).first { it.text() == text }.performClick() }
            decor.findViewById<View>(R.id.btn_question_next).performClick()
        }
        // Issuing the certificate can take long, hence 60 s; it counts as done once the stored
        // certificate for course 101 has an http PNG URL.
        waitUntil(60000) { off { db.certificateDao().getByCourseId(101) }?.certificatePngUrl?.startsWith("http") == true }

        // "show certificate" opens it inside the training
        click(decor, R.string.results_action_certificate)
        // The certificate opens in the training's own navigation host, on the PNG view
        // destination.
        waitUntil { Navigation.findNavController(training.get(), R.id.training_nav_container).currentDestination?.id == R.id.pngViewFragment }
    }

    @Test
    fun aCertificateWithoutTemplateIsDrawnOnTheDevice() {
        startSignedIn()
        val generator = koin<CertificateGenerator>()
        // With no template the certificate is drawn on the device; the size checks below expect
        // 2048 by 1536 and a thumbnail of 800 by 600.
        val certificate = generator.generateCert("Learning", "Product quiz", "Test", false, 10, daysFromNow(180))
        val thumbnail = generator.createThumbnail(certificate)!!
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and decodes no
        // pixels.
        fun size(file: java.io.File) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            .also { BitmapFactory.decodeFile(file.path, it) }.let { it.outWidth to it.outHeight }
        assertEquals(2048 to 1536, size(certificate))
        assertEquals(800 to 600, size(thumbnail))
    }

    @Test
    fun theTabListsValidAndExpiredCertificates() {
        startSignedIn(before = { issue(courseValidDays = -10, contentValidDays = 200) })
        val tab = openTab()
        // Content 7's certificate, valid for 200 more days, lands in the successful list; course
        // 101's, expired ten days ago, lands in the invalid one.
        waitUntil { listed(tab, R.id.successfulRecyclerView).map { it.contentId } == listOf(7) }
        waitUntil { listed(tab, R.id.invalidRecyclerView).map { it.courseId } == listOf(101) }
    }

    @Test
    fun certificatesOpenAsPngAndAsPdf() {
        startSignedIn(before = { issue(courseValidDays = null, contentValidDays = 200) })
        val tab = openTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.successfulRecyclerView)
        waitUntil { listed(tab, R.id.successfulRecyclerView).isNotEmpty() && list.childCount > 0 }
        list.getChildAt(0).performClick()
        // A certificate with a PNG opens in the PNG view when its row is clicked.
        awaitFragment<PngViewFragment>(main.get(), "TAG_PNG_VIEW")

        // its PDF, downloaded and opened as the tab does for a certificate without a PNG
        val certificate = listed(tab, R.id.successfulRecyclerView).first()
        var loaded = false
        // loaded is set by the success callback; progress reports are ignored.
        koin<LemonDownloadManager>().downloadCertificate(certificate, { loaded = true }, { throw AssertionError("no pdf") }, { _, _ -> })
        waitUntil { loaded }
        koin<CertificateOpener>().openPdfCertificate(certificate)
        awaitFragment<PdfViewFragment>(main.get(), "TAG_PDF_VIEW")
    }

    @Test
    fun anExpiringCertificateIsRenewedThroughItsCourse() {
        startSignedIn(before = { issue(courseValidDays = 10, contentValidDays = null) })
        val tab = openTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.successfulRecyclerView)
        // Ten days left lies within the course certificate's 30 warning days, so it is in its
        // warning period.
        waitUntil { listed(tab, R.id.successfulRecyclerView).any { it.inWarningPeriod } && list.childCount > 0 }
        // The warning sign offers renewal, and choosing it must open course 101.
        list.getChildAt(0).findViewById<View>(R.id.warningSign).performClick()
        click(tab.requireView(), R.string.certificate_warn_renew)
        val course = awaitFragment<CourseFragment>(main.get(), "TAG_COURSE")
        assertEquals(101, course.arguments?.getInt("ARG_COURSE_ID"))
    }

    @Test
    fun theBadgeCountsExpiringAndExpiredCertificates() {
        val activity = startSignedIn(before = { issue(courseValidDays = 10, contentValidDays = -5) })
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView
        val item = menu.getChildAt(koin<ClientConfig>().getCertificateItemPositionInNavBar())
        // The count is 2: one certificate expiring in 10 days and one expired 5 days ago.
        waitUntil { item.findViewById<TextView>(R.id.notificationBadge)?.text == "2" }
        assertNotNull(item.findViewById<TextView>(R.id.notificationBadge))
        assertTrue(item.findViewById<TextView>(R.id.notificationBadge).visibility == View.VISIBLE)
    }
}
