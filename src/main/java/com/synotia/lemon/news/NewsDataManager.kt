/*
 * Reads the synced news, maps an entry to its detail file in the news folder, downloads that file,
 * and reports loading and reading to the server. NewsDetailViewModel calls newsFile first,
 * downloadNewsFile when the file is missing or stale, markLoaded after a fresh download and
 * markSeen once a page is shown.
 */
package com.synotia.lemon.news

import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.download.awaitFile
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.NewsSeen
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.user.UserDataProvider
import java.io.File
import java.util.Date

/**
 * The news of the last sync and their detail files: the list newest first, the file of an entry in
 * the news folder, and telling the server that an entry was loaded and read. The database and the
 * server are called on the calling thread (the view models call from IO).
 */
class NewsDataManager(
    private val newsDao: NewsDao,
    private val newsSeenDao: NewsSeenDao,
    private val networkManager: NetworkManager,
    private val downloadManager: LemonDownloadManager,
    private val defaultLogin: DefaultLogin,
    private val userDataProvider: UserDataProvider
) {

    fun allNews(): List<News> = newsDao.getAll().sortedWith(NewsByCreationDateDescending())

    fun news(newsId: Int): News? = newsDao.get(newsId)

    /** Where the detail file of the entry is kept: named after the entry and its file. */
    fun newsFile(news: News): File {
        // The last path segment without its query: a contentUrl ending in …/files/page.zip?v=2
        // gives page.zip, while a null URL, a trailing slash or an empty segment gives news.html.
        val name = news.contentUrl?.substringAfterLast('/')?.substringBefore('?').orEmpty().ifEmpty { "news.html" }
        // The id prefix keeps entries with the same file name apart, so entry 7 gets 7_page.zip.
        return File(downloadManager.newsDir, "${news.id}_$name")
    }

    /** Downloads the entry's detail file; null when that fails. */
    suspend fun downloadNewsFile(news: News): File? {
        val url = news.contentUrl ?: return null
        // The download is saved under the name newsFile gives, so a later newsFile(news).exists()
        // finds it.
        return downloadManager.awaitFile(newsFile(news).name, url, downloadManager.newsDir)
    }

    fun markLoaded(news: News, file: File) {
        if (!defaultLogin.currentUserIsDefaultUser) {
            // The default user reports nothing, and the file size in bytes is sent as an Int.
            networkManager.markNewsAsLoaded(news.id, file.length().toInt())
        }
    }

    /** Marked here at once (the badge counts it) and kept apart from the synced news. */
    fun markSeen(news: News) {
        // The flag is the one on the passed object, so an entry already read is neither written
        // nor sent again.
        if (news.seen) return
        newsDao.markSeen(news.id)
        // This separate row is what CoursesAndContentsPersister merges into the seen flag on the
        // next sync.
        newsSeenDao.insert(NewsSeen(news.id, Date()))
        if (!defaultLogin.currentUserIsDefaultUser) {
            // A null answer or a missing point sum leaves the user's points unchanged.
            networkManager.markNewsAsSeen(news.id)?.newPointSum?.let { userDataProvider.points = it }
        }
    }
}
