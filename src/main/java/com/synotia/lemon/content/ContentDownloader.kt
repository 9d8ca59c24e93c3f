/*
 * Refreshes local data in a fixed order: queued offline calls are sent first, then courses and
 * contents are fetched and persisted, then seminars. A missing course answer returns null before
 * seminars are tried. Any exception from the seminar step is swallowed, so the course result is
 * still returned.
 */
package com.synotia.lemon.content

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.SeminarPersister

class ContentDownloader(
    private val networkManager: NetworkManager,
    private val offlineCallSender: OfflineCallSender,
    private val persister: CoursesAndContentsPersister,
    private val seminarPersister: SeminarPersister
) {

    fun updateContent(): CoursesAndContentAnswer? {
        offlineCallSender.sendAll()
        val coursesAndContentAnswer = networkManager.getCoursesAndContents()?.data?.apply {
            persister.persist(this)
        } ?: return null
        // Seminare sollen, auch im Fehlerfall, kein kompletten Download abbrechen
        try {
            networkManager.getSeminars()?.run {
                // Seminar data is persisted only when both the response and its answer are
                // non-null.
                answer?.run {
                    seminarPersister.persist(this)
                }
            }

        } catch (exc: Exception) {

        }
        return coursesAndContentAnswer
    }
}
