/*
 * Downloads a list of assets one after another through LemonDownloadManager. Each success callback
 * starts the next download. Running totals in the fields turn per-file progress into overall
 * progress: bytes of the files already finished plus the current file's progress, over the sum of
 * the declared sizes. Every call to download resets this state, so only one list runs at a time.
 */
package com.synotia.lemon.download

import com.synotia.lemon.persistence.Asset

class LemonDownloadAllManager(private val downloadManager: LemonDownloadManager) {

    private var mmShouldCancelDownload: Boolean = false
    private var mmOnDownloadFinished: (() -> Unit)? = null
    private var mmOnProgress: ((Long, Long) -> Unit)? = null
    private var mmTotalDownloadBytes: Long = 0
    private var mmDownloadBytes: Long = 0
    private var mmDownloadedAssetsCount: Int = 0

    fun download(items: List<Asset>, onProgress: (Long, Long) -> (Unit), onDownloadFinished: () -> (Unit)) {
        mmShouldCancelDownload = false
        mmTotalDownloadBytes = 0
        mmDownloadBytes = 0
        mmDownloadedAssetsCount = 0

        items.forEach {
            // An asset without a fileSize adds 0 to the total.
            mmTotalDownloadBytes += it.fileSize ?: 0
        }

        mmOnDownloadFinished = onDownloadFinished
        mmOnProgress = onProgress

        downloadNextItem(items)
    }

    fun cancel() {
        mmShouldCancelDownload = true
        downloadManager.cancelDownloadIfRunning()
        // The finish callback runs at once. Any later downloadNextItem call then stops at the flag
        // check.
        mmOnDownloadFinished?.invoke()
    }

    private fun downloadNextItem(items: List<Asset>) {
        // cancel() has already reported the end.
        if (mmShouldCancelDownload) {
            return
        }

        // An empty list finishes at once, without any download.
        if (mmDownloadedAssetsCount == items.size) {
            mmOnDownloadFinished?.invoke()
            return
        }

        var item = try {
            items[mmDownloadedAssetsCount]
        } catch (e: IndexOutOfBoundsException) {
            return
        }

        downloadManager.getContentOrDownload(
                item,
                true,
                { file ->
                    mmDownloadBytes += file.length()
                    mmDownloadedAssetsCount += 1
                    downloadNextItem(items)
                },
                { _ -> mmDownloadBytes += 1; mmDownloadedAssetsCount += 1; downloadNextItem(items) },
                { mmOnDownloadFinished?.invoke() },
                { current, _ -> mmOnProgress?.invoke(mmDownloadBytes + current, mmTotalDownloadBytes) }
        )
    }
}
