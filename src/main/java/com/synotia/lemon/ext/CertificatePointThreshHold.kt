package com.synotia.lemon.ext

/**
 * Whether the points a course asks for before its certificate are reached, or whether it asks for
 * none (see Course?.certificatePointThreshHold).
 */
data class CertificatePointThreshHold(
    val certificateThreshHoldReached: Boolean,
    val noCertificateRequired: Boolean
)
