/*
 * Drives all in-app screen changes on top of one activity's FragmentManager: bottom-navigation
 * tabs are hidden and shown in place, detail screens are stacked above the current tab, and some
 * content opens in separate activities. Every stacked entry records the tag of the tab it was
 * opened from, so the shared stack list is filtered by the current tab when the top screen is
 * resumed and on back presses. Switching tabs first discards stacked screens that belong to other
 * tabs. After each change, updateCurrentDestination resumes the visible fragment and reports its
 * tag to the registered listeners. The NavigationInterceptor is one such listener, and it adjusts
 * the toolbar and bottom bar.
 */
package com.synotia.lemon.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificateOverviewFragment
import com.synotia.lemon.chat.ChatDummyFragment
import com.synotia.lemon.chat.ChatListFragment
import com.synotia.lemon.chat.ChatMessagesFragment
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.forum.ForumDummyFragment
import com.synotia.lemon.forum.ForumFragment
import com.synotia.lemon.generic.SlideFragment
import com.synotia.lemon.home.HomeFragment
import com.synotia.lemon.home.category.CategoryFragment
import com.synotia.lemon.media.MediaActivity
import com.synotia.lemon.news.NewsFragment
import com.synotia.lemon.news.detail.NewsDetailFragment
import com.synotia.lemon.pdf.PdfViewActivity
import com.synotia.lemon.pdf.PdfViewFragment
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.profile.DownloadedContentDetailFragment
import com.synotia.lemon.profile.LegalFragment
import com.synotia.lemon.profile.ManageContentFragment
import com.synotia.lemon.profile.ProfileFragment
import com.synotia.lemon.profile.credit.CreditOverviewFragment
import com.synotia.lemon.seminar.SeminarDetailFragment
import com.synotia.lemon.seminar.SeminarFolderFragment
import com.synotia.lemon.seminar.SeminarFragment
import com.synotia.lemon.support.SupportFragment
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.util.defaultFragmentTransitionDuration
import com.synotia.lemon.wbt.WBTActivity
import com.synotia.lemon.web.createWebViewActivityIntent
import java.io.File

/**
 * The navigator passes string literals with these same values, while NavigationInterceptor
 * compares tags against these constants, so a literal and its constant must stay equal.
 */
const val TAG_NEWS = "TAG_NEWS"
const val TAG_SEMINAR: String = "TAG_SEMINAR"
const val TAG_CERTIFICATES: String = "TAG_CERTIFICATES"
const val TAG_CHAT: String = "TAG_CHAT"
const val TAG_CHAT_MESSAGES: String = "TAG_CHAT_MESSAGES"
const val TAG_FORUM: String = "TAG_FORUM"
const val TAG_PROFILE: String = "TAG_PROFILE"
const val TAG_NEWS_DETAIL: String = "TAG_NEWS_DETAIL"
const val TAG_SEMINAR_DETAIL: String = "TAG_SEMINAR_DETAIL"
const val TAG_CONTENT_DETAIL: String = "TAG_CONTENT_DETAIL"
const val TAG_PNG_VIEW: String = "TAG_PNG_VIEW"
const val TAG_PDF_VIEW: String = "TAG_PDF_VIEW"
const val TAG_COURSE: String = "TAG_COURSE"
const val TAG_LEGAL: String = "TAG_LEGAL"
const val TAG_POINTS_OVERVIEW: String = "TAG_POINTS_OVERVIEW"
const val TAG_HOME: String = "TAG_HOME"
const val TAG_SUPPORT: String = "TAG_SUPPORT"
const val TAG_CATEGORY: String = "TAG_CATEGORY"
const val TAG_WEB_FRAGMENT: String = "TAG_WEB_FRAGMENT"

const val TAG_SEMINAR_FOLDER: String = "TAG_SEMINAR_FOLDER"

const val TAG_MANAGE_CONTENT: String = "TAG_MANAGE_CONTENT"

const val TAG_MANAGE_DOWNLOADED_CONTENT = "TAG_MANAGE_DOWNLOADED_CONTENT"

/**
 * The request code that navigateToTest uses, so the test result comes back to the activity under
 * this number.
 */
const val REQUEST_CODE_CONTENT_TYPE_TEST: Int = 9753

/**
 * init must run before any other call, because the activity and current tab are lateinit and
 * parentTag reads the tab's tag.
 */
class LemonNavigator(private val clientConfig: ClientConfig, private val cacheManager: CacheManager, private val context: Context, private val additionalUserConfig: AdditionalUserConfig) {

    // contains fragment and its parent
    private val mmFragmentStack = mutableListOf<StackElement>()
    /**
     * Host activity whose supportFragmentManager holds every fragment this class adds, hides,
     * shows or removes.
     */
    private lateinit var mmLemonActivity: LemonActivity
    /**
     * Receivers of every tag reported by updateCurrentDestination, called in the order they were
     * added.
     */
    private val mmDestinationChangedListener = mutableListOf<OnDestinationChangedListener>()
    /**
     * The tab fragment that is currently shown; its tag identifies the stack entries that belong
     * to it.
     */
    private lateinit var mmCurrentBottomNavigationFragment: Fragment

    /**
     * Throws if the current tab fragment carries no tag. Every fragment added through
     * bottomNavigateTo is given one.
     */
    private val parentTag: String
        get() = mmCurrentBottomNavigationFragment.tag!!

    // --- Navigation fragment -----------------------------------------------------------------------------------------------------------------------------------------

    fun init(activity: LemonActivity) {
        // Clears any stack left from a previous activity, so entries never point at fragments of
        // an old FragmentManager.
        mmLemonActivity = activity
        mmFragmentStack.clear()
        // Untagged placeholder that makes the lateinit readable. Its null tag never equals the tag
        // passed in by navigateToHome, so home is always added on init.
        mmCurrentBottomNavigationFragment = HomeFragment()
        navigateToHome()
    }

    fun addOnDestinationChangeListener(onDestinationChangedListener: OnDestinationChangedListener) {
        // A listener registered twice is notified twice, and remove drops only one of the two
        // entries.
        mmDestinationChangedListener.add(onDestinationChangedListener)
    }

    fun removeOnDestinationChangedListener(onDestinationChangedListener: OnDestinationChangedListener) {
        mmDestinationChangedListener.remove(onDestinationChangedListener)
    }

    // --- Bottom navigation -----------------------------------------------------------------------------------------------------------------------------------------

    fun navigateToHome(isReselect: Boolean = false) {
        // isReselect is true when the user taps the tab that is already selected. In that case the
        // tab's stacked screens are cleared instead of the call being ignored.
        bottomNavigateTo(HomeFragment(), "TAG_HOME", isReselect)
    }

    fun navigateToNews(isReselect: Boolean = false) {
        bottomNavigateTo(NewsFragment(), "TAG_NEWS", isReselect)
    }

    fun navigateToCertificates(isReselect: Boolean = false) {
        bottomNavigateTo(CertificateOverviewFragment(), "TAG_CERTIFICATES", isReselect)
    }

    fun navigateToForum(isReselect: Boolean = false) {
        // The forum tab always carries one tag, whichever fragment class the client config
        // selects, so back handling and the interceptor treat both classes alike.
        if (clientConfig.hasForumDummy) {
            bottomNavigateTo(ForumDummyFragment(), "TAG_FORUM", isReselect)
        } else {
            bottomNavigateTo(ForumFragment(), "TAG_FORUM", isReselect)
        }
    }

    fun navigateToChat(chatId: String? = null, isReselect: Boolean = false) {
        if (clientConfig.hasChatDummy) {
            bottomNavigateTo(ChatDummyFragment(), "TAG_CHAT", isReselect)
        } else {
            // With no chatId the fragment gets null arguments. Arguments only take effect when a
            // new fragment is added, because bottomNavigateTo reuses a chat tab that already
            // exists hidden and drops this instance.
            val args = chatId?.let { ChatListFragment.argsFor(it) }
            val fragment = ChatListFragment()
            fragment.arguments = args
            bottomNavigateTo(fragment, "TAG_CHAT", isReselect)
        }
    }

    fun navigateToSeminars(isReselect: Boolean = false) {
        bottomNavigateTo(SeminarFragment(), "TAG_SEMINAR", isReselect)
    }

    // --- Stacked Navigation ----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Navigates to the profile fragment, either as a bottom navigation destination
     * or stacked on top of the current bottom navigation fragment.
     */
    fun navigateToProfile(isBottomNavigation: Boolean = false, isReselect: Boolean = false) {
        // Both modes use one tag. bottomNavigateTo skips fragments that are on the stack when it
        // looks for an existing tab, so a stacked profile is never reused as the tab.
        if (isBottomNavigation) {
            bottomNavigateTo(ProfileFragment(), "TAG_PROFILE", isReselect)
        } else {
            stackedNavigateTo(ProfileFragment(), "TAG_PROFILE")
        }
    }

    fun navigateToCategory(category: Category) {
        // Each stacked screen receives its arguments before it is handed to stackedNavigateTo.
        // Re-opening a tag already on the stack replaces that earlier screen.
        val args = CategoryFragment.argBundle(category.name, category.id)
        val fragment = CategoryFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_CATEGORY")
    }

    fun navigateToCourse(parentName: String?, courseId: Int) {
        val args = CourseFragment.argsFor(parentName, courseId)
        val fragment = CourseFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_COURSE")
    }

    fun navigateToContentDetail(parentName: String?, assetId: Int, ids: Array<Int>?, forcedOrder: Boolean? = null, parentRequiresApproval: Boolean) {
        val args = ContentDetailFragment.bundleForArgs(parentName, assetId, ids, forcedOrder, parentRequiresApproval)
        val fragment = ContentDetailFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_CONTENT_DETAIL")
    }

    fun navigateToNewsDetail(newsId: Int) {
        // The localized news label is passed as the detail's parent name, in the same slot other
        // screens fill with parentName.
        val navNewsString = mmLemonActivity.getString(R.string.nav_news)
        val args = NewsDetailFragment.argsFor(navNewsString, newsId)
        val fragment = NewsDetailFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_NEWS_DETAIL")
    }

    fun navigateToCertificatePdf(file: File) {
        val args = PdfViewFragment.bundleForCertificate(file)
        val fragment = PdfViewFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_PDF_VIEW")
    }

    fun navigateToCertificatePngUrl(url: String) {
        val args = PngViewFragment.bundleForUrl(url)
        val fragment = PngViewFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_PNG_VIEW")
    }

    fun navigateToChatMessages(targetChatId: String) {
        val args = ChatMessagesFragment.argsFor(targetChatId)
        val fragment = ChatMessagesFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_CHAT_MESSAGES")
    }

    // opens as activity, not integrated in stack navigation

    fun navigateToContentPdf(pdfFile: File, points: Int, contentId: Int?, startPage: Int?, title: String?, subTitle: String?) {
        // Opens in its own activity. The stack is left unchanged and no destination listener is
        // notified.
        val args = PdfViewActivity.bundleFor(pdfFile, points, contentId, startPage, title, subTitle)
        val intent = Intent(mmLemonActivity, PdfViewActivity::class.java)
        intent.putExtras(args)
        mmLemonActivity.startActivity(intent)
    }

    fun navigateToManageContentFragment(){
        stackedNavigateTo(ManageContentFragment(), "TAG_MANAGE_CONTENT")
    }

    fun navigateToDownloadedContentDetailFragment(asset: Asset, allDownloadedAssetsSize: Long?) {
        val args = DownloadedContentDetailFragment.bundleForArgs(asset.id, allDownloadedAssetsSize)
        val fragment = DownloadedContentDetailFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_MANAGE_DOWNLOADED_CONTENT")
    }

    fun navigateToLegalFragment(defaultTab: Int = 0) {
        val args = LegalFragment.bundleFor(defaultTab)
        val fragment = LegalFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_LEGAL")
    }

    fun navigateToPointsOverview() {
        // The custom URL is fetched before the flag is checked. When the custom web view is
        // enabled but the URL is null, nothing opens at all.
        val redeemCustomPointsUrl = additionalUserConfig.getRedeemPointsCustomUrl()
        if (clientConfig.hasReachablePointsCustomWebViewEnabled) {
            if (redeemCustomPointsUrl != null) {
                // The web view activity is started with post data from the client config, outside
                // the fragment stack.
                val intent = createWebViewActivityIntent(mmLemonActivity, redeemCustomPointsUrl, clientConfig.redeemPointsPostData())

                mmLemonActivity.startActivity(intent)
            }
        } else {
            stackedNavigateTo(CreditOverviewFragment(), "TAG_POINTS_OVERVIEW")
        }
    }

    fun navigateToRedeemPoints() {
        // Uses the fixed redeem URL from the client config, unlike navigateToPointsOverview, which
        // uses the per-user URL.
        val intent = createWebViewActivityIntent(mmLemonActivity, clientConfig.redeemUrl, clientConfig.redeemPointsPostData())
        mmLemonActivity.startActivity(intent)
    }

    fun navigateToSeminarFolder(id: Int?, seminarType: String, parentName: String?) {
        val args = SeminarFolderFragment.bundle(id, seminarType, parentName)
        val fragment = SeminarFolderFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_SEMINAR_FOLDER")
    }

    fun navigateToSeminarDetail(seminarId: Int?, seminarVenueIds: List<Int>, parentName: String?) {
        val args = SeminarDetailFragment.bundle(seminarId, seminarVenueIds, parentName)
        val fragment = SeminarDetailFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_SEMINAR_DETAIL")
    }

    fun navigateToSupport(contentId: Int? = null, preTitle: String = "", title: String = "") {
        // The empty-string defaults are passed through unchanged to SupportFragment.bundle.
        val args = SupportFragment.bundle(contentId, preTitle, title)
        val fragment = SupportFragment()
        fragment.arguments = args
        stackedNavigateTo(fragment, "TAG_SUPPORT")
    }

    // --- Open content -----------------------------------------------------------------------------------------------------------------------------------------

    fun navigateToTest(content: Content) {
        // The title is built as "contentTitle - contentInfo", for example "Safety - Part 2".
        // Description, points and required right answers are only known for an Asset, so for any
        // other Content they are passed as null.
        val args = TrainingActivity.bundleForContent(content.id, "${content.contentTitle} - ${content.contentInfo}", (content as? Asset)?.contentDescription, (content as? Asset)?.points, (content as? Asset)?.minRightAnswersForTestFinished)
        val intent = Intent(mmLemonActivity, TrainingActivity::class.java)
        intent.putExtras(args)
        mmLemonActivity.startActivityForResult(intent, REQUEST_CODE_CONTENT_TYPE_TEST)
    }

    fun navigateToTraining(course: Course, isTraining: Boolean) {
        // A null title or info becomes an empty string, and a null minRightAnswersForCert becomes
        // -1, before the values reach the bundle.
        val args = TrainingActivity.bundleForCourse(course.id, course.contentTitle ?: "", course.contentInfo ?: "", course.pointsForCertPassed, course.minRightAnswersForCert ?: -1, isTraining)
        val intent = Intent(mmLemonActivity, TrainingActivity::class.java)
        intent.putExtras(args)
        mmLemonActivity.startActivity(intent)
    }

    fun navigateToContentWBT(asset: Asset, userContent: UserContent?, title: String?) {
        // Without stored user content the WBT starts from progress 0.0 with no cookie. The false
        // flag is the one set to true in navigateToContentFeedback.
        val startProgress = userContent?.progress ?: 0.0
        mmLemonActivity.startActivityForResult(WBTActivity.intent(mmLemonActivity, asset, startProgress, userContent?.cookie, false, title), ContentManager.REQ_WBT)
    }

    fun navigateToContentAudioVideo(asset: Asset, userContent: UserContent?, contentTitle: String?, streamContent: Boolean, streamingUrl: String?) {
        // Unlike the WBT path, a missing user content passes a null progress rather than 0.0.
        val intent = MediaActivity.intent(mmLemonActivity, asset, userContent?.progress, contentTitle, streamContent, streamingUrl)
        mmLemonActivity.startActivityForResult(intent, ContentManager.REQ_VIDEO)
    }

    fun navigateToContentLink(url: String) {
        // Started for result under ContentManager.REQ_LINK, so the activity can tell link returns
        // apart from WBT and media returns.
        mmLemonActivity.startActivityForResult(createWebViewActivityIntent(mmLemonActivity, url), ContentManager.REQ_LINK)
    }

    fun navigateToContentDownload(asset: Asset) {
        // Any exception raised in this block ends in the toast below. That includes a null file
        // from the cache manager (through file!!), a failed FileProvider lookup, or a failing
        // chooser start.
        try {
            val file = cacheManager.createFile(asset)

            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for this authority.
            val fileUri = FileProvider.getUriForFile(
                    context,
                    "com.synotia.kevb",
                    file!!)

            val data = mmLemonActivity.contentResolver.getType(fileUri)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // getType may return null for an unknown file, which leaves the share intent without a
            // MIME type.
            shareIntent.type = data
            // Assigning flags replaces any others. Read permission lets the receiving app open the
            // content URI without file access of its own.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            mmLemonActivity.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_intent_title)))
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.open_file_no_supported_application_found), Toast.LENGTH_LONG).show()
        }
    }

    fun navigateToContentFeedback(asset: Asset, userContent: UserContent?, title: String?) {
        val startProgress = userContent?.progress ?: 0.0
        // Same intent as navigateToContentWBT but with the flag set to true. It is started without
        // a result code, so no result comes back to the activity.
        val feedbackIntent = WBTActivity.intent(mmLemonActivity, asset, startProgress, userContent?.cookie, true, title)
        mmLemonActivity.startActivity(feedbackIntent)
    }

    // --- Navigate to -----------------------------------------------------------------------------------------------------------------------------------------

    private fun stackedNavigateTo(newFragment: Fragment, tag: String) {
        // These are direct lifecycle callback calls, not FragmentManager transitions. They pair
        // with the onResume call in updateCurrentDestination.
        if (mmFragmentStack.isNotEmpty()) {
            // pause old fragment
            mmFragmentStack.last().fragment.onPause()
        } else {
            // bottom navigation
            mmCurrentBottomNavigationFragment.onPause()
        }

        // remove existing fragment with the same tag
        val existingFragmentElement = mmFragmentStack.firstOrNull { it.fragment.tag == tag }
        // Keeps at most one entry per tag. For example, a stack of [COURSE, CONTENT_DETAIL,
        // SUPPORT] becomes [COURSE, SUPPORT, CONTENT_DETAIL] when a content detail opens again.
        if (existingFragmentElement != null) {
            mmFragmentStack.remove(existingFragmentElement)
            mmLemonActivity.supportFragmentManager
                    .beginTransaction()
                    .remove(existingFragmentElement.fragment)
                    .commit()
        }

        // add new fragment
        mmLemonActivity.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_fragment, R.anim.hold_fragment)
                .add(R.id.navigation_container, newFragment, tag)
                .commit()

        // The entry is tied to the tab it was opened from. Filtering by parentTag later gives each
        // tab its own sub-stack within this one list.
        mmFragmentStack.add(StackElement(parentTag, newFragment))

        // The transition duration is passed on, so listeners can wait for the slide-in animation
        // before changing visibility.
        updateCurrentDestination(defaultFragmentTransitionDuration(context))
    }

    private fun bottomNavigateTo(newFragment: Fragment, tag: String, isReselect: Boolean = false) {
        // Tapping the current tab without the reselect flag changes nothing. Note that the tag is
        // compared, not the fragment instance.
        if (mmCurrentBottomNavigationFragment.tag == tag && !isReselect) return

        // hide current fragment and pause it
        mmCurrentBottomNavigationFragment.onPause()
        // The tab being left is only hidden, not removed, so it keeps its state when it is shown
        // again later.
        mmLemonActivity.supportFragmentManager
                .beginTransaction()
                .hide(mmCurrentBottomNavigationFragment)
                .commit()

        // show new fragment (add it if not exists) and resume it
        val existingFragment = mmLemonActivity.supportFragmentManager.fragments.lastOrNull { found -> found.tag == tag && mmFragmentStack.none { it.fragment === found } }
        if (existingFragment != null) {
            mmLemonActivity.supportFragmentManager
                    .beginTransaction()
                    .show(existingFragment)
                    .commit()
        } else {
            mmLemonActivity.supportFragmentManager
                    .beginTransaction()
                    .add(R.id.navigation_container, newFragment, tag)
                    .commit()
        }
        // This assignment changes parentTag, so the filter below compares entries against the new
        // tab.
        mmCurrentBottomNavigationFragment = existingFragment ?: newFragment

        // delete all elements of other parents (all elements on reselect)
        mmFragmentStack.filter { isReselect || it.parentTag != parentTag }.forEach {
            mmLemonActivity.supportFragmentManager
                    .beginTransaction()
                    .remove(it.fragment)
                    .commit()
        }
        // Uses the same predicate as the removal loop above, so the list and the FragmentManager
        // stay in step.
        mmFragmentStack.removeAll { isReselect || it.parentTag != parentTag }

        // No delay is passed here, because a tab switch plays no slide animation.
        updateCurrentDestination()
    }

    // --- On back pressed ---------------------------------------------------------------------------------------------------------------------

    fun onBackPressed() {
        // Only the current tab's entries count. The last entry in the list is the screen on top.
        val currentParentStack = mmFragmentStack.filter { it.parentTag == parentTag }
        if (currentParentStack.isNotEmpty()) {
            val stackPeekElement = currentParentStack.last()

            // pause current fragment
            stackPeekElement.fragment.onPause()

            // remove concrete stack element after slide out animation if slide fragment
            var slided: Boolean? = null
            // A SlideFragment first plays its slide-out animation, and is removed from the stack
            // and FragmentManager only after the standard transition duration.
            if (stackPeekElement.fragment is SlideFragment) {
                (stackPeekElement.fragment as SlideFragment).slideOut()
                // The element stays in mmFragmentStack until this posted removal runs. A back
                // press during the delay therefore targets it again.
                Handler(Looper.getMainLooper()).postDelayed({ removeFragmentAndUpdateCurrentDestination(stackPeekElement) }, defaultFragmentTransitionDuration(context))
                slided = true
            }

            // remove other fragments without animation
            if (slided == null) {
                removeFragmentAndUpdateCurrentDestination(stackPeekElement)
            }
        } else {
            // With no stacked screens, back acts by tab. Home finishes the activity, and the other
            // listed tabs return to home. The forum tab first lets a ForumFragment go back
            // internally; for the dummy fragment the safe cast yields null, so it goes home. Any
            // other tag, such as a profile tab, matches no branch.
            when (mmCurrentBottomNavigationFragment.tag) {
                "TAG_HOME" -> mmLemonActivity.finish()
                "TAG_NEWS", "TAG_CERTIFICATES", "TAG_CHAT", "TAG_SEMINAR" -> {
                    // return to home
                    navigateToHome()
                }
                "TAG_FORUM" ->
                    // return to forum, return to home
                    if ((mmCurrentBottomNavigationFragment as? ForumFragment)?.canGoBack == true) {
                        (mmCurrentBottomNavigationFragment as ForumFragment).backButtonPressed()
                    } else {
                        navigateToHome()
                    }
            }

            // This also runs after navigateToHome, which has already notified the listeners once.
            updateCurrentDestination()
        }
    }

    private fun removeFragmentAndUpdateCurrentDestination(stackPeekElement: StackElement) {
        // commitAllowingStateLoss is used because this may run from the delayed handler after the
        // activity has saved its state, when a plain commit would throw.
        mmLemonActivity.supportFragmentManager
                .beginTransaction()
                .remove(stackPeekElement.fragment)
                .commitAllowingStateLoss()
        // Removes only this entry. Entries below it remain, and their top is resumed next.
        mmFragmentStack.remove(stackPeekElement)

        updateCurrentDestination()
    }

    // --- Notify about destination change -----------------------------------------------------------------------------------------------------------------------------

    /**
     * Resumes the top fragment of the current parent's stack, or the current bottom navigation fragment
     * if that stack is empty, and notifies all destination listeners.
     */
    fun updateCurrentDestination(visibilityChangeDelay: Long = 0) {
        // Relies on the current tab's entries keeping their push order, so the last one is the
        // visible screen.
        val currentStack = mmFragmentStack.filter { it.parentTag == parentTag }

        val fragmentToResume: Fragment
        if (currentStack.isNotEmpty()) {
            fragmentToResume = currentStack.last().fragment

        } else {
            fragmentToResume = mmCurrentBottomNavigationFragment
        }

        // resume new fragment
        fragmentToResume.onResume()

        // some fragments need to update on resume
        if (fragmentToResume.tag == "TAG_HOME") {
            (fragmentToResume as HomeFragment).updateContentAdapterData()
        }
        // These casts assume each tag is only ever given to one fragment class: TAG_HOME to
        // HomeFragment, TAG_CATEGORY to CategoryFragment, TAG_NEWS to NewsFragment.
        if (fragmentToResume.tag == "TAG_CATEGORY") {
            (fragmentToResume as CategoryFragment).refreshData()
        }
        if (fragmentToResume.tag == "TAG_NEWS") {
            (fragmentToResume as NewsFragment).updateNews()
            // The news badge is refreshed whenever the news tab becomes visible again.
            mmLemonActivity.updateNewsBadge()
        }

        // enable toolbar transparency for special cases
        val canEnableToolbarTransparency =
                (fragmentToResume.tag == "TAG_HOME" || fragmentToResume.tag == "TAG_COURSE"
                        || fragmentToResume.tag == "TAG_CONTENT_DETAIL")
        // Only home, course and content detail allow a transparent toolbar. Every other
        // destination passes false.
        mmLemonActivity.enableToolbarTransparency(canEnableToolbarTransparency)

        // Notify all destination listeners
        mmDestinationChangedListener.forEach {
            // Every fragment reaching this point was added with a tag, so the forced non-null is
            // met. visibilityChangeDelay is 0 except after a stacked push.
            it.onDestinationChanged(fragmentToResume.tag!!, visibilityChangeDelay)
        }
    }
}
