/*
 * A certificate with id, course and domain -1, no URLs, pending sync, and both dates set at
 * construction, which the adapter binds as a placeholder.
 */
package com.synotia.lemon.certificate

import com.synotia.lemon.persistence.Certificate
import java.util.Date

class PlaceholderCertificate : Certificate(
        id = -1,
        courseId = -1,
        domainId = -1,
        thumbnailUrl = null,
        certificateUrl = null,
        certificateId = null,
        signatureUrl = null,
        signatureName = null,
        issueDate = Date(),
        createDate = Date(),
        certificateFailedText = null,
        pendingSync = true
)
