package com.synotia.lemon.ext

/**
 * Whether the points of the finished contents reach the course's certificate threshold, and
 * whether the course needs no points at all (threshold null or 0).
 */
data class CertificatePointThreshHold(
    val threshHoldReached: Boolean,
    val threshHoldIsZero: Boolean
)
