/*
 * Small helpers read a float resource, toggle a view's visibility, tell whether a certificate list
 * holds a real certificate, and decide whether a course's point threshold is met by summing the
 * points of finished visible assets on the IO dispatcher.
 */
package com.synotia.lemon.ext

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

import com.synotia.lemon.certificate.PlaceholderCertificate
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun Resources.getFloatValue(floatRes: Int): Float {
    val value = TypedValue()
    // Passing true resolves resource references, so a reference to another float yields the final
    // value.
    getValue(floatRes, value, true)
    return value.float
}

fun View.visible(visible: Boolean, invisibleState: Int = View.GONE) {
    visibility = if (visible) View.VISIBLE else invisibleState
}

fun List<Certificate>.hasCertificate(): Boolean {
    return when {
        isEmpty() -> false
        // One entry counts only if it is not a PlaceholderCertificate; two or more always count.
        size == 1 -> this[0] !is PlaceholderCertificate
        else -> true
    }
}

suspend fun Course?.certificatePointThreshold(contentRepository: ContentRepository) = this?.let { course ->
    if (course.pointsForCertificate == null || course.pointsForCertificate == 0) {
        // A null or zero threshold means the course needs no certificate points.
        CertificatePointThreshold(
            certificateThresholdReached = false,
            noCertificateRequired = true
        )
    } else {
        withContext(Dispatchers.IO) {
            val visibleAssets = contentRepository.visibleAssetsForCourse(course.id)
            val finishedAssets = contentRepository.getFinishedIds(visibleAssets)
            // Example: visible assets with points 3, null and 5, where the first two are finished,
            // sum to 3 + 0 = 3, which meets a threshold of 3.
            val finishedAssetsWithPoints = visibleAssets.filter { asset ->
                finishedAssets.contains(asset.id)
            }.map { asset ->
                asset.points ?: 0
            }
            val summedPoints = finishedAssetsWithPoints.sum()
            CertificatePointThreshold(
                certificateThresholdReached = summedPoints >= course.pointsForCertificate!!,
                noCertificateRequired = false
            )
        }
    }
} ?: CertificatePointThreshold(false, false)
