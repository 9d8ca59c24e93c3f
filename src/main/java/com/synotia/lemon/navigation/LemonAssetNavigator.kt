/*
 * Routes a content id to the screen that shows it: navigateToAsset starts a main-thread coroutine
 * and hands all its arguments to navigateToAssetCoroutine, while the other methods are lookups and
 * shortcuts for that routing. These are DAO reads for content, course and questions, the
 * skip-detail check that hands a ready asset straight to ContentManager, the popup for a test that
 * cannot start, and the jump to a referenced seminar. LemonNavigator performs the actual screen
 * changes.
 */
package com.synotia.lemon.navigation

import android.content.res.Resources
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Question
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Opens a content or course by id from anywhere (tiles, search, news links, push): the course
 * screen, the test, the seminar it refers to, or the content detail (navigateToAssetCoroutine).
 */
class LemonAssetNavigator(
    val lemonNavigator: LemonNavigator,
    val contentManager: ContentManager,
    private val clientConfig: ClientConfig,
    private val assetDao: AssetDao,
    private val courseDao: CourseDao,
    private val questionDao: QuestionDao,
    private val seminarsDao: SeminarsDao
) {

    /**
     * ids are the sibling contents in their order (for "next" and forced order); popups go into
     * dialogRoot.
     */
    fun navigateToAsset(
        dialogRoot: ViewGroup,
        parentName: String?,
        assetId: Int,
        ids: Array<Int>? = null,
        forcedOrder: Boolean? = null,
        isCourse: Boolean,
        referenceId: Int? = null,
        parentRequiresApproval: Boolean = false,
        resources: Resources
    ) {
        // GlobalScope ties the coroutine to no screen: it keeps running after the calling activity
        // or fragment is gone, and navigateToAsset returns before any navigation has happened.
        GlobalScope.launch(Dispatchers.Main) {
            navigateToAssetCoroutine(isCourse, dialogRoot, parentName, assetId, resources, referenceId, ids, forcedOrder, parentRequiresApproval)
        }
    }

    /**
     * These three are plain DAO pass-throughs with no thread switch, so they run on whichever
     * thread calls them.
     */
    fun loadContent(assetId: Int): Content? = assetDao.get(assetId)

    fun loadCourseContent(courseId: Int): Content? = courseDao.get(courseId)

    fun loadQuestions(contentId: Int): List<Question> = questionDao.getQuestionsForContent(contentId)

    /**
     * With the client's "skip details" setting, a content that can be shown at once (a link, or
     * a file already loaded and current) is opened directly; true when it was.
     */
    fun hasSkipDetail(dialogOverlay: ViewGroup, content: Content): Boolean {
        // Both gates must hold: the client setting is on and the content is an Asset, not a course
        // or other Content.
        if (!clientConfig.hasSkipContentDetailPage || content !is Asset) return false
        // Tests and seminar references are never opened directly; returning false leaves them to
        // the caller's normal path.
        if (content.contentType == ContentType.TEST || content.contentType == ContentType.SEMINAR_REFERENCE) return false
        val cacheManager = contentManager.cacheManager
        // A link passes without cache checks; any other type must be cacheable and already cached
        // and current. Example: a PDF that is cached but outdated gives false here.
        if (content.contentType != ContentType.LINK && !(cacheManager.canCache(content) && cacheManager.isCachedButNotOutdated(content))) {
            return false
        }
        Timber.d("----- skipping the detail of ${content.id} in ${dialogOverlay.javaClass.simpleName}")
        // The content is already shown when true comes back, so the caller must not open the
        // detail page as well.
        contentManager.showContent(content)
        return true
    }

    fun showTestNotPossiblePopup(dialogMessage: String, dialogOverlay: ViewGroup) {
        PopupDialog.Builder(dialogOverlay.context, dialogOverlay)
            .title(R.string.dialog_test_not_possible_title)
            .body(dialogMessage)
            .primaryButton(R.string.button_ok) {}
            .show()
    }

    /**
     * The waiting time since the last try is over, so the test starts.
     */
    fun showTestRetryLater(asset: Asset) {
        // No wait or tries rule is checked here; the caller must have checked it before this call.
        lemonNavigator.navigateToTest(asset)
    }

    /**
     * Opens the seminar a content refers to; a seminar that is not stored is only logged.
     */
    suspend fun openSeminarReference(seminarReference: Int, dialogOverlay: ViewGroup) {
        // The lookup runs on the caller's dispatcher; only the navigation below is moved to Main,
        // because it touches the UI.
        val seminar = seminarsDao.get(seminarReference)
        withContext(Dispatchers.Main) {
            if (seminar != null) {
                // Only the id goes on, with an empty list and null; the loaded seminar serves just
                // as an existence check.
                lemonNavigator.navigateToSeminarDetail(seminarReference, emptyList(), null)
            } else {
                Timber.w("----- seminar $seminarReference is not stored (${dialogOverlay.javaClass.simpleName})")
            }
        }
    }
}
