/*
 * Room entity for certificates. A second constructor maps the placeholder's fields onto the stored
 * columns, and a helper checks whether a certificate ends within a number of days.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A certificate of a course (courseId) or content (contentId): the PDF, its PNG and thumbnail,
 * and until when it is valid. isValid and inWarningPeriod are worked out against the current date
 * by LemonCertificateManager.loadAllCertificates and stored with the row.
 */
@Entity(tableName = "certificates")
open class Certificate(
    @PrimaryKey val id: Int,
    val customerId: Int,
    val courseId: Int?,
    val contentId: Int?,
    val certificatePdfUrl: String?,
    val pdfFilename: String?,
    val certificatePngUrl: String?,
    val thumbnailUrl: String?,
    val validUntil: Date?,
    val createdDate: Date?,
    val refId: String?
) {
    var isValid: Boolean = false
    var inWarningPeriod: Boolean = false

    /**
     * The form certificate.PlaceholderCertificate builds: domainId is the customer, certificateUrl
     * the PDF, certificateId the reference, issueDate the end of validity and createDate the
     * creation date. A placeholder has no signature, failure text or sync state of its own, so
     * those are not kept.
     */
    @Ignore
    constructor(
        id: Int,
        courseId: Int?,
        domainId: Int,
        thumbnailUrl: String?,
        certificateUrl: String?,
        certificateId: String?,
        signatureUrl: String?,
        signatureName: String?,
        issueDate: Date?,
        createDate: Date?,
        certificateFailedText: String?,
        pendingSync: Boolean
    ) : this(id, domainId, courseId, null, certificateUrl, null, null, thumbnailUrl, issueDate, createDate, certificateId)
}

/**
 * True when the certificate ends in less than the given number of days from now (also when it
 * has already ended). A certificate without an end date is never in that window.
 */
fun validLessThanDays(certificate: Certificate, days: Int): Boolean {
    val validUntil = certificate.validUntil ?: return false
    // The 24L turns the product into a Long, so large day counts do not overflow Int; days = 30
    // gives now + 2,592,000,000 ms.
    val limit = System.currentTimeMillis() + days * 24L * 60L * 60L * 1000L
    // With days = 30, a certificate ending in 10 days gives true and one ending in 40 days gives
    // false. For days of 0 or more, one that has already ended always gives true.
    return validUntil.time < limit
}
