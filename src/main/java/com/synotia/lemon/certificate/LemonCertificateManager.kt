package com.synotia.lemon.certificate

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.toCertificate
import com.synotia.lemon.persistence.validLessThanDays
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.DateProvider
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own: every result is read from or written to the certificate DAO, while
 * the other DAOs, the network manager and the generator supply inputs.
 */
class LemonCertificateManager(
    internal val certificateDao: CertificateDao,
    private val courseDao: CourseDao,
    private val assetDao: AssetDao,
    internal val categoryDao: CategoryDao,
    internal val networkManager: NetworkManager,
    private val offlineCallSender: OfflineCallSender,
    internal val certificateGenerator: CertificateGenerator,
    private val dateProvider: DateProvider,
    internal val clientConfig: ClientConfig
) {

    /**
     * True only when the client config has a certificates element and the asset carries a
     * certificate, and then if no certificate is stored for this asset, the stored one is invalid
     * or in its warning period, or the config allows certification at any time.
     */
    suspend fun shouldGenerateCertificate(asset: Asset): Boolean {
        val cert = withContext(Dispatchers.IO) {
            certificateDao.getByContentId(asset.id)
        }
        return clientConfig.hasCertificatesElement()
               && asset.hasCertificate
               && (cert == null
                   || (cert.inWarningPeriod || !cert.isValid)
                   || clientConfig.certificationAlwaysPossible)
    }

    /**
     * Content-only variant: no category, zero points, zero questions and an empty answer list are
     * passed to the shared implementation.
     */
    suspend fun generateCertificate(content: Asset) {
        generateCertificate(null, content.id, content.contentTitle, content.contentInfo, content.certificateTemplateUrl,
            content.certificateValidForDays, 0, null, 0, emptyList())
    }

    suspend fun generateCertificate(asset: Asset, nrQuestions: Int, answers: List<QuestionAnswer>) {
        generateCertificate(null, asset.id, asset.contentTitle, asset.contentInfo, asset.certificateTemplateUrl,
            asset.certificateValidForDays, 0, asset.categoryId, nrQuestions, answers)
    }

    /**
     * Only the course variant passes a points value; the asset variants pass 0.
     */
    suspend fun generateCertificate(course: Course, nrQuestions: Int, answers: List<QuestionAnswer>) {
        generateCertificate(course.id, null, course.contentTitle, course.contentInfo, course.certificateTemplateUrl,
            course.certificateValidForDays, course.pointsForCertPassed, course.categoryId, nrQuestions, answers)
    }

    /**
     * At least one of courseId and contentId must be non-null, or the Certificate constructor
     * below throws IllegalStateException.
     */
    private suspend fun generateCertificate(
        courseId: Int?,
        contentId: Int?,
        contentTitle: String?,
        contentInfo: String?,
        certificateTemplateUrl: String?,
        certificateValidForDays: Int?,
        pointsForCertPassed: Int?,
        categoryId: Int?,
        nrQuestions: Int,
        answers: List<QuestionAnswer>
    ) {

        // Computed before the IO block, so the same date goes into the generated file, the stored
        // row and the upload.
        val validUntil = getValidUntil(certificateValidForDays)

        withContext(Dispatchers.IO) {
            val cert: File?
            val thumb: File?
            // generate locally only when neither a template nor a server-side certificate is available
            if (certificateTemplateUrl == null && !clientConfig.hasCertificateFromServer) {
                // A missing category or title becomes an empty string; the boolean is true when
                // the validity is 0 days or the config says certificates have no valid time.
                cert = certificateGenerator.generateCert(
                    categoryId?.let { categoryDao.get(it)?.name } ?: "",
                    contentTitle ?: "",
                    contentInfo ?: "",
                    certificateValidForDays == 0 || clientConfig.hasNoCertificateValidTime,
                    pointsForCertPassed ?: 0,
                    validUntil
                )
                thumb = certificateGenerator.createThumbnail(cert)
            } else {
                // With a template URL or server-side certificates, no local file exists, so the
                // stored row and the upload get null paths and a null file.
                cert = null
                thumb = null
            }
            // create cert (will be overwritten by downloaded certs if available)
            val certificate = Certificate(
                courseId ?: contentId ?: throw IllegalStateException("courseId or contentId must be set!"),
                0,
                courseId,
                contentId,
                null,
                null,
                cert?.absolutePath,
                thumb?.absolutePath,
                validUntil,
                Date(),
                ""
            )

            // delete old one if any
            courseId?.let {
                // Removing earlier rows first keeps at most one stored certificate per course and
                // per content item.
                certificateDao.deleteByCourse(it)
            }
            contentId?.let {
                certificateDao.deleteByContent(it)
            }
            certificateDao.insert(certificate)
            // Runs after the local insert, so the certificate is stored even if the upload does
            // not succeed.
            networkManager.uploadCertificate(courseId, contentId, nrQuestions, answers, cert, "", validUntil)
        }
    }

    suspend fun loadAllCertificates() {
        withContext(Dispatchers.IO) {
            // Queued offline calls are sent before the server list is requested.
            offlineCallSender.sendAll()
            var certs = networkManager.getCertificates()?.data?.customerCertificates?.map { it.toCertificate() }
            // A null at any step of the network response falls back to the stored certificates,
            // whose flags are then recomputed.
            if (certs == null) {
                certs = certificateDao.getAll().orEmpty()
            }

            // Maps course id to warningDaysForExpiration; the same is built for content ids below.
            val courseWithWarningsPeriod =
                courseDao.getAll(certs.filter { it.courseId != null }.map { it.courseId!! })
                    .associateBy({ it.id }, { it.warningDaysForExpiration })
            val contentWithWarningsPeriod =
                assetDao.getAllIn(certs.filter { it.contentId != null }.map { it.contentId!! })
                    .associateBy({ it.id }, { it.warningDaysForExpiration })

            certs.forEach {
                // A null validUntil, or one not strictly after the current date, makes the
                // certificate invalid.
                it.isValid = it.validUntil?.after(dateProvider.getDate()) == true
                // A course warning period wins over a content one; with neither, 0 means no
                // warning period.
                val warningPeriod = courseWithWarningsPeriod[it.courseId]
                    ?: contentWithWarningsPeriod[it.contentId]
                    ?: 0
                // For example, with warningPeriod 14, a valid certificate is flagged only if
                // validLessThanDays reports it within 14 days; an invalid one is never flagged.
                it.inWarningPeriod = warningPeriod > 0 && it.isValid && validLessThanDays(it, warningPeriod)
            }
            // The whole table is replaced with the recomputed list.
            certificateDao.deleteAll()
            certificateDao.insertAll(certs)
        }
    }


    fun validCertificatesAsync(): Deferred<List<Certificate>> {
        // Runs in GlobalScope, so the work is not cancelled with the caller; certificates in their
        // warning period count as valid, newest first.
        return GlobalScope.async {
            certificateDao.getAll().filter { it.isValid || it.inWarningPeriod }
                .sortedByDescending { it.createdDate }
        }
    }

    fun invalidCertificatesAsync(): Deferred<List<Certificate>> {
        return GlobalScope.async {
            certificateDao.getAll().filter { !it.isValid && !it.inWarningPeriod }
                .sortedByDescending { it.createdDate }
        }
    }

    fun amountOfWarningsAsync(): Deferred<Int> {
        return GlobalScope.async {
            // Counts each certificate that is invalid or in its warning period once, even if both
            // hold.
            certificateDao.getAll().filter { !it.isValid || it.inWarningPeriod }.size
        }
    }

    private fun getValidUntil(certificateValidForDays: Int?): Date {
        val calendar = Calendar.getInstance()
        // null gives 30 days, 0 gives 100000 days as a practically unlimited validity, and any
        // other value adds that many days, e.g. 365 gives one year from now.
        calendar.add(Calendar.DAY_OF_YEAR, if (certificateValidForDays == null || certificateValidForDays != 0) certificateValidForDays
            ?: 30 else 100000)
        return calendar.time
    }
}
