/*
 * Decides which repository assets have a downloaded local file, whether that file is older than
 * the asset's server dates, and deletes such files. A file is found in two steps: the content
 * manager maps the asset id to a stored file name, then the download manager resolves that name to
 * a File. The cached and not-cached lists both start from the visible assets and keep only those
 * that canCache accepts.
 */
package com.synotia.lemon.content

import com.synotia.lemon.download.LemonContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import java.io.File

class CacheManager(
    private val contentRepository: ContentRepository,
    private val downloadManager: LemonDownloadManager,
    private val contentManager: LemonContentManager
) {

    fun cachedAssets() =
        contentRepository.visibleAssets().filter { isCached(it) && canCache(it) }

    /**
     * Links never count as cacheable, and an asset needs both a file name and a URL.
     */
    fun canCache(asset: Asset) =
        asset.contentFileName != null && asset.contentUrl != null && asset.contentType != ContentType.LINK

    fun isCached(asset: Asset) =
        asset.contentFileName != null && createFile(asset)?.exists() ?: false

    fun isCachedButNotOutdated(asset: Asset): Boolean =
        isCached(asset) && !isOutdatedContent(asset)

    fun isOutdatedContent(content: Asset): Boolean {
        return if (content.contentFileName != null) {
            val dateRef = content.lastModifiedDate ?: content.createdDate
            val offlineEntityLastModified = contentManager.getLastModifiedDate(content.id)
                ?: return false
            // The asset is outdated only when the local date is strictly earlier than
            // lastModifiedDate, or createdDate if that is null. For example, local 100 and server
            // 200 is outdated. With no local date recorded, the asset is not outdated.
            offlineEntityLastModified.time < dateRef.time
        } else false
    }

    fun containsOutdatedOrNotCachedContent(assets: List<Asset>): Boolean {
        assets.forEach {
            // && binds before ||, so this is true for a cacheable asset with no file, or for any
            // outdated one.
            if (!isCached(it) && canCache(it) || isOutdatedContent(it)) return true
        }
        return false
    }

    fun createFile(asset: Asset): File? {
        val fileName = contentManager.getDownloadedFileName(asset.id) ?: return null
        return downloadManager.getDownloadedFile(fileName)
    }

    fun createFile(fileName: String): File {
        return File(downloadManager.downloadDir, fileName)
    }

    fun deleteCachedFile(asset: Asset): Boolean {
        val file = createFile(asset)
        return if (file?.delete() == true) {
            // The download entry is removed only after the file was deleted, using the asset's
            // contentFileName as the key.
            downloadManager.removeDownload(asset.contentFileName ?: "")
            true
        } else {
            false
        }
    }

    fun deleteAllCachedFiles() {
        cachedAssets().forEach { deleteCachedFile(it) }
    }

    fun notCachedAssets() =
        contentRepository.visibleAssets().filter { !isCached(it) && canCache(it) }

}
