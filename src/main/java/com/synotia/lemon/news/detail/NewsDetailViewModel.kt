/*
 * Drives the news detail screen. loadNews finds the entry, decides whether the stored file can be
 * used, downloads it when needed, turns it into a page and marks the entry read, and
 * navigateToAsset routes a link inside the page. Results reach the screen through LiveData set on
 * Main, while database, file and server work runs in IO blocks. The version of each stored file is
 * kept in SharedPreferences under one key per entry.
 */
package com.synotia.lemon.news.detail

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.news.NewsDataManager
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.util.UnZipper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One news entry, shown from its detail file on the device. The file is downloaded when it is
 * missing or older than the entry (the version kept in preferences); a zip is unpacked and its
 * index.html shown. Opening the entry marks it as read.
 */
class NewsDetailViewModel(
    private val dataManager: NewsDataManager,
    private val contentTypeProvider: ContentRepository,
    private val connectionProvider: NetworkState,
    private val preferences: SharedPreferences
) : ViewModel() {

    private val mmShowLoadingIndicator = MutableLiveData<Boolean>()
    private val mmExtractedFilepath = MutableLiveData<String>()
    private val mmNavigateToContent = MutableLiveData<Int>()
    private val mmNavigateToCourse = MutableLiveData<Int>()

    val showLoadingIndicator: LiveData<Boolean> get() = mmShowLoadingIndicator
    val extractedFilepath: LiveData<String> get() = mmExtractedFilepath
    val navigateToContent: LiveData<Int> get() = mmNavigateToContent
    val navigateToCourse: LiveData<Int> get() = mmNavigateToCourse

    fun loadNews(newsId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            mmShowLoadingIndicator.value = true
            val news = withContext(Dispatchers.IO) { dataManager.news(newsId) }
            // An unknown id only hides the indicator and sets no page.
            if (news == null) {
                mmShowLoadingIndicator.value = false
                return@launch
            }
            // The entry's version is its change date in epoch milliseconds, or its creation date
            // when it was never changed.
            val version = (news.mdDate ?: news.creationDate).time
            val versionKey = KEY_NEWS_FILE_VERSION + news.id
            var file: File? = dataManager.newsFile(news).takeIf { it.exists() }
            // A download happens only online, and only when no file is stored or the stored
            // version (-1 when none was kept) differs, so offline a stale file is still shown.
            if ((file == null || preferences.getLong(versionKey, -1) != version) && connectionProvider.isOnline()) {
                dataManager.downloadNewsFile(news)?.let { downloaded ->
                    file = downloaded
                    // The version is kept only after a successful download. A failed one is tried
                    // again next time, and the older file, if any, is shown meanwhile.
                    preferences.edit().putLong(versionKey, version).apply()
                    withContext(Dispatchers.IO) { dataManager.markLoaded(news, downloaded) }
                }
            }
            // pageOf unpacks on IO. A null page, as for a zip without index.html, shows nothing
            // and leaves the entry unread.
            val shown = file?.let { withContext(Dispatchers.IO) { pageOf(it) } }
            if (shown != null) {
                mmExtractedFilepath.value = shown.absolutePath
                withContext(Dispatchers.IO) { dataManager.markSeen(news) }
            }
            mmShowLoadingIndicator.value = false
        }
    }

    /**
     * A link to a content (or, for isInteractiveContent, a course) inside the news. A content the
     * device does not know is opened as a course.
     */
    fun navigateToAsset(contentId: Int, isInteractiveContent: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            // The && skips the database for an interactive content, which always takes the course
            // route.
            val isContent = !isInteractiveContent && withContext(Dispatchers.IO) { contentTypeProvider.assetById(contentId) != null }
            if (isContent) mmNavigateToContent.value = contentId else mmNavigateToCourse.value = contentId
        }
    }

    private fun pageOf(file: File): File? {
        // Any file not ending in .zip, in any letter case, is shown as it is.
        if (!file.name.endsWith(".zip", ignoreCase = true)) return file
        val target = File(file.parentFile, file.nameWithoutExtension)
        // 7_page.zip unpacks into the sibling folder 7_page. That folder is emptied first, so
        // files of an older zip do not stay next to the new ones.
        target.deleteRecursively()
        UnZipper(file.absolutePath, target.absolutePath, null).unzip()
        // walkTopDown visits a folder before its children, so the first index.html in that order
        // is shown, and it may sit in a subfolder.
        return target.walkTopDown().firstOrNull { it.name.equals("index.html", ignoreCase = true) }
    }

    companion object {
        private const val KEY_NEWS_FILE_VERSION = "KEY_NEWS_FILE_VERSION_"
    }
}
