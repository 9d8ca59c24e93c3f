/*
 * Turns resource flags, resource arrays and per-user settings into feature switches, navigation
 * and legal tab lists, password rules and redeem-points post data. Most flags are fixed values
 * read once when the object is built, so later changes to resources do not reach them. The getter
 * properties and functions instead reread resources or the AdditionalUserConfig on each call. The
 * navigation list comes from a resource array filtered by per-user switches, and the position and
 * presence helpers rebuild it each time they answer. The redeem post data combines a cookie from
 * the CookieCache with account details from the UserDataProvider.
 */
package com.synotia.lemon.config

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import androidx.annotation.BoolRes
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.synotia.lemon.R
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.isTablet
import java.net.URLEncoder

/**
 * All four dependencies are held for the object's lifetime; the property initializers below run at
 * construction in declaration order and read resources through the context.
 */
class ClientConfig(
        private val context: Context,
        private val additionalUserConfig: AdditionalUserConfig,
        private val userDataProvider: UserDataProvider,
        private val cookieCache: CookieCache) {

    /**
     * A flag missing from resources counts as off instead of failing construction; only
     * NotFoundException is caught.
     */
    private fun getBool(@BoolRes id: Int): Boolean =
            try {
                context.resources.getBoolean(id)
            } catch (e: Resources.NotFoundException) {
                false
            }

    val hasCourseMarkerBar: Boolean = getBool(R.bool.featureCourseMarkerBarEnabled)
    val hasCourseShowProgress: Boolean = getBool(R.bool.featureCourseProgressEnabled)
    val hasCategoryFavorites: Boolean = getBool(R.bool.featureCategoryFavoritesEnabled)
    val hasCategoryInProgress: Boolean = getBool(R.bool.featureCategoryInProgressEnabled)
    val hasContentNext: Boolean = getBool(R.bool.featureContentNextEnabled)
    val hasPointsAccount: Boolean = getBool(R.bool.featurePointsAccountEnabled)
    private val hasTimeAccount: Boolean = getBool(R.bool.featureTimeAccountEnabled)
    val hasAssetShowNewIcon: Boolean = getBool(R.bool.featureAssetShowNewIcon)
    val hasDefaultLogin: Boolean = getBool(R.bool.featureDefaultLoginEnabled)
    val hasUserDeleteAccount: Boolean = getBool(R.bool.featureUserDeleteAccount)
    val hasNoTrainButtonOnNoQuestions: Boolean = getBool(R.bool.featureHideTrainingButtonOnNoQuestions)
    val hasNoCertifyButtonOnNoQuestions: Boolean = getBool(R.bool.featureHideCertifyButtonOnNoQuestions)
    /**
     * This value, the two URL strings and the push flag are read directly from resources rather
     * than through getBool, so each must exist or construction throws NotFoundException.
     */
    val hasRegisterButtonOnLogin: Boolean = context.resources.getBoolean(R.bool.public_content)
    val registerUrl: String = context.resources.getString(R.string.registerUrl)
    val redeemUrl: String = context.resources.getString(R.string.redeemUrl)
    val hasPushNotifications = context.resources.getBoolean(R.bool.featureHasPushNotifications)
    val hasPasswordForgottenOnLogin: Boolean = getBool(R.bool.featurePasswordForgottenButtonOnLoginEnabled)
    val hasShowLemonCopyrightInProfile: Boolean = getBool(R.bool.featureShowLemonCopyrightInProfile)
    val hasLegalButtonOnLogin: Boolean = getBool(R.bool.featureLegalButtonOnLoginEnabled)
    val hasLegalButtonInProfile: Boolean = getBool(R.bool.featureLegalButtonOnProfileEnabled)
    val hasShareContent: Boolean = getBool(R.bool.featureShareContentEnabled)
    val hasShareCertificates: Boolean = getBool(R.bool.featureShareCertificatesEnabled)
    val hasSkipContentDetailPage: Boolean = getBool(R.bool.featureSkipDetailsPageEnabled)
    val hasProfilePicture: Boolean = getBool(R.bool.featureProfilePictureEnabled)
    val hasCertificateNoInfoOnCancel: Boolean = getBool(R.bool.featureCertificatesNoInfoOnCancelEnabled)
    val hasCreditStatusEnabled: Boolean = getBool(R.bool.featureCreditStatusEnabled)
    val hasReachablePointsEnabled: Boolean = getBool(R.bool.featureReachablePointsEnabled)
    val hasReachablePointsCustomWebViewEnabled: Boolean = getBool(R.bool.featureReachablePointsCustomWebViewEnabled)
    val hidePointsCollectableInFolder: Boolean = getBool(R.bool.hidePointsCollectableInFolder)
    val hasHeaderAllCaps: Boolean = getBool(R.bool.headersAllCaps)
    val hasCertificateFromServer: Boolean = getBool(R.bool.featureCertificateFromServer)
    val hasNoCertificateValidTime: Boolean = getBool(R.bool.featureNoCertificateValidTime)
    val hasVideoSplashScreen: Boolean = getBool(R.bool.featureVideoSplashScreen)
    val hasChatDummy: Boolean = getBool(R.bool.featureHasChatDummy)
    val hasForumDummy: Boolean = getBool(R.bool.featureHasForumDummy)
    val hasLeaveACommentButton: Boolean = getBool(R.bool.featureLeaveAComment)
    val hasEncryptedPdf: Boolean = getBool(R.bool.featureEncryptedPdf)
    val hideEmptyExpiredCertificatesSection: Boolean = getBool(R.bool.hideEmptyExpiredCertificatesSection)
    val certificationAlwaysPossible: Boolean = getBool(R.bool.feature_certification_always_possible)
    private val hasPasswordRulesDatev: Boolean = getBool(R.bool.featureUsePasswordRulesDatev)
    private val hasPasswordRulesKevb: Boolean = getBool(R.bool.featureUsePasswordRulesKEVB)
    private val hasPasswordRulesGila: Boolean = getBool(R.bool.featureUsePasswordRulesGila)
    private val hasComplexPasswordRules: Boolean = getBool(R.bool.featureComplexPasswordRules)
    /**
     * Computed once during construction by running the navBarElements getter. That works before
     * its declaration because the getter has no backing field and only needs the constructor
     * parameters. The value stays fixed, while hasProfileElement() rebuilds the list on every
     * call.
     */
    val hasProfileInBottomNavigation: Boolean = navBarElements.any { it.id == R.id.profile }
    val hasCheckWifiBeforeDownload: Boolean = getBool(R.bool.featureCheckWifiBeforeDownload)
    val hasHideContentTypeIcon: Boolean = getBool(R.bool.featureHideContentTypeIcon)
    val hasAnimatedTopSlider: Boolean = getBool(R.bool.featureAnimatedTopSlider)

    /**
     * Rebuilt on every access with new element instances, in the order the resource array lists
     * them. Entries that are not resource ids read as 0 and match no branch, so they are skipped.
     * News, certificates, chat, forum and seminar are also skipped when their AdditionalUserConfig
     * switch is off, and an id listed twice yields two elements. Example: [overview, news,
     * profile] with news off gives [Overview, Profile].
     */
    val navBarElements: List<NavigationElement> get() {
        val navigationElementsIds: TypedArray = context.resources.obtainTypedArray(R.array.navigationElements)

        val result = mutableListOf<NavigationElement>()

        for (index in 0..navigationElementsIds.length() - 1) {
            val id = navigationElementsIds.getResourceId(index, 0)

            when (id) {
                R.id.resi -> {
                    result.add(ResiNavigationElement())
                }
                R.id.overview -> {
                    result.add(OverviewNavigationElement())
                }
                R.id.news -> {
                    if (additionalUserConfig.newsEnabled)
                        result.add(NewsNavigationElement())
                }
                R.id.certificates -> {
                    if (additionalUserConfig.certificatesEnabled)
                        result.add(CertificatesNavigationElement())
                }
                R.id.chat -> {
                    if (additionalUserConfig.chatEnabled)
                        result.add(ChatNavigationElement())
                }
                R.id.forum -> {
                    if (additionalUserConfig.forumEnabled)
                        result.add(ForumNavigationElement())
                }
                R.id.seminar -> {
                    if (additionalUserConfig.seminarsEnabled)
                        result.add(SeminarNavigationElement())
                }
                R.id.profile -> {
                    result.add(ProfileNavigationElement())
                }
            }
        }
        // The TypedArray must be recycled after its last read and not touched afterwards.
        navigationElementsIds.recycle()
        return result
    }

    /**
     * Follows the same scheme as navBarElements but with no per-user switches. Each known id maps
     * to a title string resource and a fixed key, unknown ids are dropped, and order follows the
     * array.
     */
    val legalElements: List<LegalElement> get() {
        val legalElementIds: TypedArray = context.resources.obtainTypedArray(R.array.legalElements)

        val result = mutableListOf<LegalElement>()

        for (index in 0..legalElementIds.length() - 1) {
            val id = legalElementIds.getResourceId(index, 0)

            when (id) {
                R.id.legalPrivacy -> {
                    result.add(LegalElement(R.string.legal_tab_privacy, "privacy"))
                }
                R.id.legalCopyright -> {
                    result.add(LegalElement(R.string.legal_tab_copyright, "copyright"))
                }
                R.id.legalTaC -> {
                    result.add(LegalElement(R.string.legal_tab_ts_and_cs, "tac"))
                }
            }
        }
        legalElementIds.recycle()
        return result
    }

    /**
     * The index is taken in the filtered list, not in the resource array, and -1 means the item is
     * not shown. With [overview, news, profile] and news off, the news lookup gives -1 and profile
     * sits at 1, not 2.
     */
    fun getChatItemPositionInNavBar(): Int =
            navBarElements.withIndex().firstOrNull { it.value is ChatNavigationElement }?.index ?: -1

    fun getCertificateItemPositionInNavBar(): Int =
            navBarElements.withIndex().firstOrNull { it.value is CertificatesNavigationElement }?.index ?: -1

    fun getNewsItemPositionInNavBar(): Int =
            navBarElements.withIndex().firstOrNull { it.value is NewsNavigationElement }?.index ?: -1

    /**
     * The first enabled rule set wins, in the order Datev, KEVB, Gila, complex. With Gila and
     * complex both on, Gila is used; with none on, the default applies.
     */
    fun passwordRegex(): PasswordRegex =
            when {
                hasPasswordRulesDatev -> DatevPasswordRegex()
                hasPasswordRulesKevb -> KEVBPasswordRegex()
                hasPasswordRulesGila -> GilaPasswordRegex()
                hasComplexPasswordRules -> ComplexPasswordRegex()
                else -> DefaultPasswordRegex()
            }

    /**
     * Each of these checks rebuilds the navigation list, so the answer reflects the current
     * AdditionalUserConfig switches.
     */
    fun hasChatElement(): Boolean = navBarElements.any { it is ChatNavigationElement }

    fun hasCertificatesElement(): Boolean = navBarElements.any { it is CertificatesNavigationElement }

    fun hasNewsElement(): Boolean = navBarElements.any { it is NewsNavigationElement }

    fun hasProfileElement(): Boolean = navBarElements.any { it is ProfileNavigationElement }

    /**
     * Reads through to AdditionalUserConfig on each access, so a call to removeUserGreeting() is
     * seen at once.
     */
    val userGreeting: String? get() = additionalUserConfig.userGreeting

    val userGreetingIds: List<Int>? get() = additionalUserConfig.userGreetingIds

    /**
     * Returns null when the stored list is null, because the safe call makes forEach yield null
     * and the elvis returns. Values that UserGreetingButtonId.fromValue does not map are dropped,
     * so a stored list of only unknown values gives an empty list, not null.
     */
    val userGreetingButtonIds: List<UserGreetingButtonId>? get() {
        val result = mutableListOf<UserGreetingButtonId>()
        additionalUserConfig.userGreetingButtonIds?.forEach {
            UserGreetingButtonId.fromValue(it)?.let { it1 -> result.add(it1) }
        } ?: return null
        return result
    }

    /**
     * After this call, all three greeting getters return null.
     */
    fun removeUserGreeting() {
        additionalUserConfig.userGreeting = null
        additionalUserConfig.userGreetingIds = null
        additionalUserConfig.userGreetingButtonIds = null
    }

    fun redeemPointsPostData(): String? {
        // This URLEncoder.encode overload takes the charset name, and Charset.toString() yields
        // that name.
        val charsetString = Charsets.UTF_8.toString()
        // No stored session cookie means there is nothing to post
        val cookieString = try {
            "sessionCookie=" + URLEncoder.encode(cookieCache.iterator().next().value, charsetString)
        } catch (exception: Exception) {
            // Reached when the cache is empty, since next() then throws NoSuchElementException, or
            // when encoding fails. Only the first cookie the cache yields is ever used.
            return null
        }
        val networkNameString = "systemuserName=" + URLEncoder.encode(context.getString(R.string.networkSystemUserName), charsetString)
        val accountIdString = "accountId=" + URLEncoder.encode(userDataProvider.getAccountId().toString(), charsetString)
        val uuidString = "udid=" + URLEncoder.encode(userDataProvider.getUuid(), charsetString)

        // The redeemUrlHasNeedsPostData resource must exist. When it is false, the result is null
        // even if a cookie is present. Otherwise the four parts are joined with & into a
        // form-encoded body, e.g. sessionCookie=a&systemuserName=b&accountId=7&udid=u.
        return if (context.resources.getBoolean(R.bool.redeemUrlHasNeedsPostData)) cookieString + "&" + networkNameString + "&" + accountIdString + "&" + uuidString else null
    }

    val hasCollectPointsEnabled: Boolean
        get() = additionalUserConfig.collectPointsEnabled

    /**
     * True if either account kind is enabled; hasTimeAccount is private and only reaches callers
     * through this property.
     */
    val hasAccountBalance: Boolean
        get() = hasPointsAccount || hasTimeAccount

    /**
     * Reread on each access, picking the tablet or the phone integer resource depending on
     * isTablet().
     */
    val categoryItems get() = context.resources.getInteger(if (isTablet()) R.integer.categoryItemsTablet else R.integer.categoryItemsPhone)

    /**
     * Rereads the redeemUrl resource and needs both a non-empty URL and the per-user redeem
     * switch. An empty URL disables redeeming whatever the user setting is.
     */
    val hasRedeemPointsEnabled: Boolean
        get() = context.resources.getString(R.string.redeemUrl).isNotEmpty() && additionalUserConfig.redeemPointsEnabled
}
