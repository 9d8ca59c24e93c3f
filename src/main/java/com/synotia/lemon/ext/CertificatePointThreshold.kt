package com.synotia.lemon.ext

/**
 * Whether the points a course asks for before its certificate are reached, or whether it asks for
 * none (see Course?.certificatePointThreshold).
 */
data class CertificatePointThreshold(
    val certificateThresholdReached: Boolean,
    val noCertificateRequired: Boolean
)
