/*
 * Shows the detail screen for one asset and reacts to the user's actions on it. The arguments from
 * bundleForArgs give the asset id, sibling ids, forced order and the parent's approval flag;
 * onViewCreated observes the model's asset LiveData and fills the title, HTML description, specs,
 * rating, favorite state and next button from each emission. The start button leads to an approval
 * request, shows the content, offers download or stream, or reports being offline. When the model
 * reports the asset finished, a points dialog, a certificate dialog and a rating dialog follow one
 * another. The shared state is the lateinit asset set by the observer, nextContentId found in a
 * background scan of siblings, and showAfterDownload, which tells downloadFinished whether to open
 * the content.
 */
package com.synotia.lemon.content

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.Images
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.ContentApprovalRequestDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.util.getAccountDialogContent
import com.synotia.lemon.util.getAccountDialogTitle
import com.synotia.lemon.util.getInputViewBackgroundColor
import com.synotia.lemon.util.hideKeyboard
import com.synotia.lemon.util.toLocalTimeZone
import com.synotia.lemon.view.ContentSpecTableView
import com.synotia.lemon.view.RateView

import kotlinx.android.synthetic.main.fragment_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Fragment whose screen is driven by ContentDetailViewModel, with dialogs built through
 * PopupDialog on the layout's root view.
 */
class ContentDetailFragment : BaseFragment() {

    companion object {

        /**
         * Argument keys written by bundleForArgs and read back by the getters below; both sides
         * must use the same constants.
         */
        private const val ARG_ASSET = "arg_asset"
        private const val ARG_SIBLING_IDS = "arg_sibling_ids"
        private const val ARG_FORCED_ORDER = "arg_forced_order"
        private const val ARG_PARENT_REQUIRES_APPROVAL = "arg_parent_requires_approval"

        /**
         * Builds the arguments for this fragment. Sibling ids and forced order are stored only
         * when non-null, so the readers fall back to null siblings and false forced order. The
         * back title goes under a literal key rather than one of the constants above.
         */
        fun bundleForArgs(parentName: String?,
                          assetId: Int,
                          siblingIds: Array<Int>? = null,
                          forcedOrder: Boolean? = null,
                          parentRequiresApproval: Boolean): Bundle {
            return Bundle().apply {
                putString("KEY_FRAGMENT_BACK_TITLE", parentName)
                putInt(ContentDetailFragment.ARG_ASSET, assetId)
                // Bundle stores primitive int arrays, so the boxed Array<Int> is converted before
                // storing.
                siblingIds?.let { putIntArray(ContentDetailFragment.ARG_SIBLING_IDS, it.toIntArray()) }
                forcedOrder?.let { putBoolean(ContentDetailFragment.ARG_FORCED_ORDER, it) }
                putBoolean(ContentDetailFragment.ARG_PARENT_REQUIRES_APPROVAL, parentRequiresApproval)
            }
        }

    }

    /**
     * Koin's inject() resolves each dependency lazily on first access; the view model comes from
     * viewModel() instead.
     */
    private val images: Images by inject()
    private val config: ClientConfig by inject()
    private val model: ContentDetailViewModel by viewModel()
    private val networkState: NetworkState by inject()
    private val cacheManager: CacheManager by inject()
    private val contentRepository: ContentRepository by inject()
    private val userDataProvider: UserDataProvider by inject()
    private val contentApprovalRequestDao: ContentApprovalRequestDao by inject()
    private val clientConfig: ClientConfig by inject()
    private val downloadDialogManager: DownloadDialogManager by inject()
    private val lemonNavigator: LemonNavigator by inject()
    internal val certificateManager: LemonCertificateManager by inject()
    internal val networkManager: NetworkManager by inject()

    /**
     * Throws only when arguments are null; a Bundle that lacks ARG_ASSET returns 0 from getInt,
     * not an exception.
     */
    private val assetId: Int
        get() = arguments?.getInt(ARG_ASSET) ?: throw IllegalStateException("ARG_ASSET has to be set")

    private val siblingIds
        get() = arguments?.getIntArray(ARG_SIBLING_IDS)

    /**
     * getBoolean returns false for a missing key, so an unset forced order means unrestricted
     * navigation.
     */
    internal val isForcedOrder
        get() = arguments?.getBoolean(ARG_FORCED_ORDER) ?: false

    private val parentRequiresApproval
        get() = arguments?.getBoolean(ARG_PARENT_REQUIRES_APPROVAL) ?: false

    /**
     * Main-looper handler used to post view updates and the delayed keyboard hiding, so they run
     * on the UI thread whatever thread calls them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Id of the next non-course sibling; 0 means none was found. Written by the coroutine in
     * setupNextButton and read by the next button's observer and click listener.
     */
    internal var nextContentId = 0

    /**
     * Assigned only in the asset observer in onViewCreated; code reached before the first emission
     * checks ::asset.isInitialized.
     */
    internal lateinit var asset: Asset

    /**
     * Set by downloadAndDisplay and cleared by downloadOnly; downloadFinished opens the content
     * only when it is true.
     */
    private var showAfterDownload = false

    val fragment: Fragment
        get() = this

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_content, container, false).apply {
            // Transparent background so the description WebView does not paint over the layout
            // behind it.
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.webViewClient = LinkWebViewClient()

            // The start button and the content type icon both lead to the same action.
            start_button.setOnClickListener {
                loadContentOrRequestApproval()
            }

            // Skipped entirely when the layout has no comment_button. INVISIBLE rather than GONE
            // keeps the button's space in the layout.
            comment_button?.apply {
                visibility = if (clientConfig.hasLeaveACommentButton) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                setOnClickListener { openCommentDialog() }
            }

            contentTypeIcon.setOnClickListener { loadContentOrRequestApproval() }

            // Initial state before any asset is emitted: "add favorite" text shown, icon hidden,
            // star button disabled until setRatingAreaEnabled turns it on.
            frgContentFavBtn.isEnabled = true
            frgContentFavIcon.visibility = View.GONE
            frgContentFavText.visibility = View.VISIBLE
            frgContentStarBtn.isEnabled = false

            // With category favorites, separate favorite and star buttons replace the rating_stars
            // row; otherwise only rating_stars is shown and opens the rating dialog.
            if(config.hasCategoryFavorites){
                rating_stars.visibility = View.GONE
                frgContentFavBtn.visibility = View.VISIBLE
                frgContentFavBtn.setOnClickListener { model.favoriteClicked(assetId) }
                frgContentStarBtn.setOnClickListener { openRatingDialog(model.ratingForAsset) }
            } else {
                frgContentFavBtn.visibility = View.GONE
                frgContentStarBtn.visibility = View.GONE
                rating_stars.visibility = View.VISIBLE
                rating_stars?.setOnClickListener { openRatingDialog(model.ratingForAsset) }
            }

            // The next button starts disabled. This observer can only enable it, and only for
            // forced order once the asset is finished and a next id exists; setupNextButton sets
            // the state for the other cases.
            if (config.hasContentNext) {
                Timber.d("----- siblingIds: $siblingIds")
                frgContentNextBtn.visibility = View.VISIBLE
                frgContentNextBtn.isEnabled = false
                model.isAssetFinished.observe(viewLifecycleOwner, Observer {
                    Timber.d("----- finished?: $it")
                    if (it == true && isForcedOrder && nextContentId > 0)
                        frgContentNextBtn.isEnabled = true
                })
            } else {
                frgContentNextBtn.visibility = View.GONE
            }

            // Second observer on the same LiveData. An emission of true while model.isFinished is
            // still false counts as newly finished: the content is reloaded, then points,
            // certificate and rating dialogs may follow. An already finished asset only gets the
            // certificate check, without a rating dialog. Emissions before the asset has arrived
            // are ignored.
            model.isAssetFinished.observe(viewLifecycleOwner, Observer {

                if (::asset.isInitialized && it == true && !model.isFinished) {
                    Timber.d("----- switched to finish")
                    model.loadContent(assetId)
                    // The points dialog needs both config flags and positive points on the asset,
                    // e.g. points 5 shows it and null or 0 skips it. Its OK button calls
                    // handleCertificate(true), so the certificate and rating dialogs open only
                    // after it is dismissed, not on top of it.
                    if (config.hasAccountBalance && clientConfig.hasCollectPointsEnabled && asset.points != null && asset.points!! > 0) {
                        PopupDialog.Builder(requireContext(), root)
                            .title(getAccountDialogTitle(requireContext(), clientConfig))
                            .body(
                                getAccountDialogContent(
                                    requireContext(), clientConfig,
                                    asset.points!!, userDataProvider.points
                                )
                            )
                            .primaryButton(R.string.dialog_points_ok, onClick = { handleCertificate(true) })
                            .show()
                    } else {
                        handleCertificate(true)
                    }
                } else if (::asset.isInitialized && it == true) {
                    handleCertificate(false)
                }
            })

        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("----- onViewCreated")

        // Each non-null emission refreshes the whole screen from the new asset and the model's
        // current flags; null emissions change nothing.
        model.assetLiveData().observe(viewLifecycleOwner, Observer {

            it?.let {

                asset = it

                // Read once so the specs table and the start button text agree for this emission.
                val isCached = model.isCached

                updateContentSpecs(
                    it.contentType,
                    it.fileDuration,
                    it.fileSize,
                    isCached
                )
                setTitle(getContentTitle(it))
                setSubtitle(it.contentInfo)
                setDescription(it.contentDescription)

                // The text is chosen on an IO coroutine and applied on Main. The button is enabled
                // only here, so it stays in its layout default state until an asset has been
                // emitted.
                GlobalScope.launch(Dispatchers.IO) {
                    val startText = startButtonText(it, isCached)
                    withContext(Dispatchers.Main) {
                        setStartButtonText(startText)
                        enableStartButton(true)
                    }
                }

                Timber.d("----- asset: duration: ${it.fileDuration}, progress: ${model.userContent?.progress}")

                // A rating above 0 shows its number next to a filled star; 0 or below hides the
                // number and shows an outlined star.
                when {
                    model.ratingForAsset > 0 -> {
                        view.frgContentStarTxt.visibility = View.VISIBLE
                        view.frgContentStarTxt.text = model.ratingForAsset.toString()
                        view.frgContentStarIcn.setBackgroundResource(R.drawable.ic_star_black_24dp)
                    }

                    else -> {
                        view.frgContentStarTxt.visibility = View.GONE
                        view.frgContentStarIcn.setBackgroundResource(R.drawable.ic_star_border_black_24dp)
                    }
                }

                if (it.detailImageUrl != null) {
                    loadUrlInHeader(it.detailImageUrl!!)
                }

                updateContentTypeIcon(it.contentType)

                // Passes the finished state as it is at this emission; the next button is only
                // recomputed on a later emission.
                setupNextButton(view, model.isFinished)

                Timber.d("----- contentSeen: ${model.contentSeen} ${model.contentSeen && !model.isDefaultUser}")

                // Ratings are allowed only after the content was seen and for a user who is not
                // the default one; the stored rating is shown only in that case.
                val ratingsEnabled = model.contentSeen && !model.isDefaultUser
                setRatingAreaEnabled(ratingsEnabled)
                if (ratingsEnabled) setCurrentRating(model.ratingForAsset)

                view.frgContentFavIcon.visibility = if (model.isFavorite) View.VISIBLE else View.GONE
                view.frgContentFavText.visibility = if (model.isFavorite) View.GONE else View.VISIBLE

                view.findViewById<View>(R.id.mandatory_icon).visibility = if (it.isMandatory) View.VISIBLE else View.GONE

            }
        })

        // Called after the observer is attached; the observer above handles whatever assetLiveData
        // emits for this id.
        model.setup(assetId)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("----- onActivityResult: $requestCode")
    }

    /**
     * Approval takes precedence over the cache, e.g. an asset that needs approval and is cached
     * still shows the request-approval text.
     */
    @StringRes
    private fun startButtonText(asset: Asset, cached: Boolean) =
        when {
            asset.approvalRequired -> R.string.content_request_approval_button
            cached -> R.string.content_start_button
            else -> R.string.content_load_button
        }

    /**
     * Runs on Main. When a certificate is due, a non-cancelable dialog is shown first and
     * generation then runs on IO while it is open. The rating dialog is chained to that dialog's
     * OK button, or opened directly when no certificate is due, and only when the flag is true.
     */
    internal fun handleCertificate(showRatingDialogAfterCertificateDialog: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            val shouldGenerate =
                certificateManager.shouldGenerateCertificate(asset)
            if (shouldGenerate) {
                PopupDialog.Builder(requireContext(), view?.root!!)
                    .isCancelable(false)
                    .title(R.string.dialog_cert_title)
                    .body(R.string.dialog_cert_body_content)
                    .primaryButton(
                        R.string.dialog_points_ok,
                        onClick = {
                            if (showRatingDialogAfterCertificateDialog) {
                                handleRatingDialog()
                            }
                        }
                    )
                    .show()
                withContext(Dispatchers.IO) {
                    certificateManager.generateCertificate(asset)
                }
            } else if (showRatingDialogAfterCertificateDialog) {
                handleRatingDialog()
            }
        }
    }

    /**
     * Gated by a resource flag. The seen check and flag write run on IO; the flag is written
     * before the dialog opens, so a later call for the same asset skips it as long as
     * ratingDialogSeen reports the stored value.
     */
    private fun handleRatingDialog() {
        if (resources.getBoolean(R.bool.showVotingDialogOnContentFinished)) {
            GlobalScope.launch(Dispatchers.IO) {
                if (!model.ratingDialogSeen(asset)) {
                    model.setRatingDialogSeen(asset, true)
                    withContext(Dispatchers.Main) {
                        openRatingDialog(model.ratingForAsset)
                    }
                }
            }
        }
    }

    /**
     * Body text is offered only while the asset has no rating (0). With points shown: 1 uses the
     * singular word, e.g. 3 uses the plural, and 0 or less gives null, so the dialog has no body.
     * Without points the same resource is fetched without format arguments.
     */
    private fun getRatingBodyText(): String? =
        if (model.ratingForAsset == 0) {
            if (resources.getBoolean(R.bool.showPointsInRatingDialog)) {
                val points = userDataProvider.pointsForRating
                when {
                    points == 1 -> {
                        getString(
                            R.string.rating_points_dialog_text, points,
                            getString(R.string.point)
                        )
                    }
                    points > 1 -> {
                        getString(
                            R.string.rating_points_dialog_text, points,
                            getString(R.string.points)
                        )
                    }
                    else -> {
                        null
                    }
                }
            } else {
                getString(R.string.rating_points_dialog_text)
            }
        } else {
            null
        }


    /**
     * Does nothing when no sibling ids were passed. The scan and repository lookups run on an IO
     * coroutine; the enabled state is applied back on Main.
     */
    private fun setupNextButton(view: View, finished: Boolean) {
        siblingIds?.apply {

            GlobalScope.launch(Dispatchers.IO) {

                // If assetId is not among the siblings, pos stays 0 and the search starts at index
                // 1. With duplicates the last matching index wins.
                var pos = 0
                siblingIds?.forEachIndexed { i, id ->
                    if (id == assetId) {
                        Timber.d("----- pos: $i")
                        pos = i
                    }
                }
                // first following sibling that is not a course
                var currentPos = pos + 1
                // Example: siblings [4, 7, 9, 12] with asset 7 gives pos 1; if 9 is a course and
                // 12 is not, nextContentId becomes 12. Ids missing from the repository are
                // skipped. If nothing qualifies, nextContentId keeps its earlier value.
                while (currentPos < siblingIds!!.size) {
                    val nextAsset = contentRepository.assetById(siblingIds!![currentPos])
                    if (nextAsset != null && !nextAsset.isCourse) {
                        nextContentId = nextAsset.id
                        break
                    }
                    currentPos += 1
                }

                Timber.d("----- nextContentId: $nextContentId, forcedOrder: $isForcedOrder, finished: $finished")

                val nxtBtn = view.findViewById<ImageButton>(R.id.frgContentNextBtn)

                // The next screen gets the same siblings and forced order, with no back title and
                // the approval flag set to false.
                nxtBtn.setOnClickListener {
                    lemonNavigator.navigateToContentDetail(null, nextContentId, siblingIds?.toTypedArray(), isForcedOrder, false)
                }

                // Enabled when a next id exists and either order is free or the asset is finished,
                // e.g. forced order and unfinished keeps it disabled.
                launch(Dispatchers.Main) {
                    view.findViewById<ImageButton>(R.id.frgContentNextBtn).isEnabled =
                        nextContentId > 0 && (!isForcedOrder || finished)
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("----- onPause")
        // Closes a soft keyboard left open by the comment dialog when the fragment leaves the
        // foreground.
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("----- onResume")
        // Posted on the view's queue with a 500 ms delay; if there is no view, nothing is
        // scheduled.
        view?.postDelayed({ model.onReturnFromContent() }, 500)
    }

    /**
     * Approval takes precedence over everything else. LINK content is shown without a cached copy.
     * Otherwise a valid cache is required, then a connection for downloading, and if neither
     * holds, the offline dialog opens. A tap before the asset has been emitted does nothing.
     */
    private fun loadContentOrRequestApproval() {
        Timber.d("----- loadContentOrRequestApproval")
        if (!::asset.isInitialized) return
        if (asset.approvalRequired) {
            showRequestApprovalDialog()
        } else {
            // Both conditions are checked against the cache manager's current state, not the
            // isCached value captured when the asset was emitted.
            val downloaded = cacheManager.isCachedButNotOutdated(asset)
            if (downloaded || asset.contentType == ContentType.LINK) {
                model.showContent(asset)
                // Opening the content enables rating right away, without waiting for a new asset
                // emission.
                setRatingAreaEnabled(true)
            } else if (networkState.isOnline) {
                // The stream option is offered only when the asset has a streaming URL.
                askForDownloadOption(asset.streamingUrl != null)
            } else {
                openOfflineDialog()
            }
        }
    }

    /**
     * Throws when there is no view, so any dialog that uses it can only open while the view
     * exists.
     */
    private val dialogRootView
        get() = view?.findViewById<ViewGroup>(R.id.root) ?: throw IllegalStateException("view must not be null!")

    /**
     * The icon is hidden when the type has no drawable or the config hides type icons; the
     * drawable is still set when it exists, even if hidden.
     */
    private fun updateContentTypeIcon(contentType: ContentType?) {
        val resId = contentType?.iconDrawable
        val visible = resId != null && !clientConfig.hasHideContentTypeIcon
        setContentTypeVisible(visible)
        resId?.let { setImageForContentType(it) }
    }

    /**
     * The dialog embeds a centered RateView preset to the current rating. Confirming passes the
     * RateView's value to the model; cancel does nothing.
     */
    private fun openRatingDialog(currentRating: Int) {

        val rateView = RateView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }
            setCurrentRating(currentRating)
        }

        val builder = PopupDialog.Builder(requireContext(), dialogRootView)
            .title(R.string.leave_rating_title)
            .primaryButton(R.string.leave_rating_button) {
                model.updateRating(asset, rateView.getRatingValue())
            }
            .secondaryButton(R.string.button_cancel, onClick = {})
            .customView(rateView)

        // A body is added, and forced visible, only when getRatingBodyText returns text.
        val bodyText = getRatingBodyText()
        if (bodyText != null) {
            builder.body(bodyText)
            builder.alwaysShowBodyText()
        }

        builder.show()
    }

    /**
     * The safe cast turns this into a no-op when the view is gone or the specs view has another
     * type.
     */
    private fun updateContentSpecs(
        contentType: ContentType?,
        duration: String?,
        fileSize: Int?,
        isDownloaded: Boolean
    ) {
        (view?.findViewById(R.id.content_specs) as? ContentSpecTableView)?.apply {
            setData(contentType, duration, fileSize, isDownloaded)
        }
    }


    private fun setTitle(title: String?) {
        view?.findViewById<TextView>(R.id.content_title)?.text = title
    }

    /**
     * Without a publish end the plain title is returned. Otherwise the end date, moved to the
     * local time zone and formatted, is combined with the title through a placeholder string.
     */
    private fun getContentTitle(asset: Asset): String? {
        val publishEnd = asset.publishEnd ?: return asset.contentTitle
        val formattedDate = DateFormatUtil.format(publishEnd.toLocalTimeZone())
        return getString(
            R.string.content_title_publish_end_placeholder,
            asset.contentTitle,
            formattedDate
        )
    }

    private fun setSubtitle(subtitle: String?) {
        view?.findViewById<TextView>(R.id.content_subtitle)!!.text = subtitle
    }

    /**
     * The description is rendered as HTML: newlines become <br>, and the [redeem_points_link]
     * placeholder becomes a styled anchor to redeemUrl, which LinkWebViewClient intercepts. A null
     * description hides the WebView while keeping its space.
     */
    private fun setDescription(description: String?) {
        if (description != null) {
            val tempDesc = description.replace("\n", "<br>")

            val shopOpenPhrase = context?.getString(R.string.credit_reachable_points_redeem_button)
            val COLOR_TEXT = rgbColorString(R.color.kUsedProfilRedeemButtonTextColor)
            val COLOR_BTN = rgbColorString(R.color.kUsedProfilRedeemButtonColor)
            val shopLink =
                "<a href=\"${clientConfig.redeemUrl}\" style=\"color: ${COLOR_TEXT}; padding: 5px 15px; background-color: ${COLOR_BTN}; display: inline-block;border-radius: 3px;text-decoration: none;font-family: 'Roboto', sans-serif;font-size: 16px; font-weight: 600; \"" +
                        ">$shopOpenPhrase</a>\n"

            Timber.d("shopLink::: $shopLink")

            val descWithRegistrationDialogLink =
                tempDesc.replace("[redeem_points_link]", shopLink)

            view?.findViewById<WebView>(R.id.webView)!!.apply {
                // The initial scale is given in percent, so 175 enlarges the text to 175 percent.
                setInitialScale(175)
                visibility = View.VISIBLE
                // loadData would read the text as URL-encoded ('%' and '#' break it).
                loadDataWithBaseURL(
                    null,
                    "<body style=\"margin: 0 !important;padding: 0 !important;color: ${rgbColorString(R.color.kUsedContentTextColor)};\">$descWithRegistrationDialogLink</body>",
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        } else {
            view?.findViewById<WebView>(R.id.webView)!!.visibility = View.INVISIBLE
        }
    }


    /**
     * Returns a CSS rgba string with the alpha fixed at 1.0, ignoring the resource's own alpha;
     * e.g. 0xFF336699 gives "rgba(51, 102, 153, 1.0)". Returns null while the fragment has no
     * context.
     */
    private fun rgbColorString(color: Int): String? {
        return if (context == null) {
            null
        } else {
            val clr = ContextCompat.getColor(requireContext(), color)
            "rgba(${Color.red(clr)}, ${Color.green(clr)}, ${Color.blue(clr)}, 1.0)"
        }
    }

    private fun loadUrlInHeader(url: String) {
        images.loadUrlInto(this, view?.findViewById(R.id.headerView) as ImageView, url)
    }

    private fun setImageForContentType(contentTypeResId: Int) {
        view?.findViewById<ImageView>(R.id.contentTypeIcon)!!
            .setImageResource(contentTypeResId)
    }

    private fun setContentTypeVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.contentTypeIcon)!!.visible(visible)
    }

    private fun setCurrentRating(rating: Int) {
        // Posted to the main handler so it can be called from any thread.
        handler.post {
            view?.findViewById<RatingStarView>(R.id.rating_stars)?.currentRating = rating
        }
    }

    /**
     * Disabling also clears the rating_stars click listener and disables the comment and star
     * buttons; enabling installs a listener that opens the rating dialog with the current rating.
     */
    private fun setRatingAreaEnabled(enabled: Boolean) {
        handler.post {
            view?.findViewById<RatingStarView>(R.id.rating_stars)?.isActive = enabled
            view?.findViewById<Button>(R.id.comment_button)?.isEnabled = enabled
            view?.findViewById<LinearLayout>(R.id.frgContentStarBtn)?.isEnabled = enabled
            view?.findViewById<RatingStarView>(R.id.rating_stars)?.setOnClickListener(
                if (enabled) {
                    View.OnClickListener { openRatingDialog(model.ratingForAsset) }
                } else {
                    null
                }
            )
        }
    }

    /**
     * Builds a comment dialog with a multi-line input and a support footer. Sending passes the
     * text to the model and then shows a non-cancelable thanks dialog; close and cancel only hide
     * the keyboard.
     */
    private fun openCommentDialog() {
        val commentInput = EditText(requireContext()).apply {
            // The height is 512 pixels, not dp, because LayoutParams take raw pixel sizes.
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                512
            )
            imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            gravity = Gravity.START
            // Input is capped at 512 characters.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(512))
            isSingleLine = false
            context.getInputViewBackgroundColor()?.let {
                setBackgroundColor(it)
            }
        }

        val layoutSupport = LinearLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }
        val supportButtonLayout =
            LayoutInflater.from(layoutSupport.context)
                .inflate(R.layout.view_footer_layout_support, layoutSupport, false)
        supportButtonLayout.findViewById<Button>(R.id.footerLayoutSupportButton)
            .setOnClickListener {
                // Null title and info are sent to the support screen as empty strings.
                lemonNavigator.navigateToSupport(asset.id, asset.contentTitle ?: "", asset.contentInfo ?: "")
            }
        layoutSupport.addView(supportButtonLayout)

        PopupDialog.Builder(requireContext(), dialogRootView)
            .title(R.string.leave_a_comment_title)
            .customView(commentInput)
            .footerView(layoutSupport)
            .closeButton(onClick = { hideKeyboard() })
            .primaryButton(R.string.leave_a_comment_button_dialog, onClick = {
                hideKeyboardDelayed()
                model.newComment(asset, commentInput.text.toString())
                PopupDialog.Builder(requireContext(), dialogRootView)
                    .title(R.string.leave_a_comment_thanks_title)
                    .body(R.string.leave_a_comment_thanks_description)
                    .isCancelable(false)
                    .primaryButton(R.string.button_ok, onClick = {})
                    .show()
            })
            .secondaryButton(android.R.string.cancel, onClick = { hideKeyboardDelayed() })
            .show()
    }

    private fun hideKeyboardDelayed() {
        // Hidden 200 ms later through the main handler instead of at once.
        handler.postDelayed({
            hideKeyboard()
        }, 200)
    }

    private fun enableStartButton(enabled: Boolean) {
        view?.findViewById<Button>(R.id.start_button)?.isEnabled = enabled
    }

    private fun setStartButtonText(@StringRes textRes: Int) {
        view?.findViewById<Button>(R.id.start_button)?.setText(textRes)
    }

    private fun startDownload(asset: Asset) {
        // True when any current network has WiFi transport; false when the connectivity service is
        // unavailable.
        val hasWiFiOnlyNetwork =
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.allNetworks
                ?.any {
                    (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                        ?.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                } ?: false

        // When WiFi is required and missing, a warning lets the user continue anyway or cancel. A
        // missing context returns without downloading.
        if (clientConfig.hasCheckWifiBeforeDownload && !hasWiFiOnlyNetwork) {
            PopupDialog.Builder(context ?: return, dialogRootView)
                .title(R.string.wifi_not_connected_dialog_title)
                .body(R.string.wifi_not_connected_dialog_description)
                .primaryButton(R.string.wifi_not_connected_dialog_action,
                    onClick = { download(asset) })
                .secondaryButton(R.string.button_cancel, onClick = {})
                .show()
        } else {
            download(asset)
        }
    }

    /**
     * Hands the download to the dialog manager, which calls back into downloadFinished when done.
     */
    private fun download(asset: Asset) = downloadDialogManager.download(
        asset,
        dialogRootView,
        onDownloadFinished = { downloadFinished() }
    )

    private fun downloadFinished() {
        // Re-checks the cache so the button text and specs reflect the actual result of the
        // download.
        val cachedResult = cacheManager.isCachedButNotOutdated(asset)
        setStartButtonText(if (cachedResult) R.string.content_start_button else R.string.content_load_button)

        updateContentSpecs(
            asset.contentType,
            asset.fileDuration,
            asset.fileSize,
            cachedResult
        )
        // On success with showAfterDownload set, this re-enters loadContentOrRequestApproval,
        // which now takes the cached branch and shows the content.
        if (showAfterDownload && cachedResult) {
            loadContentOrRequestApproval()
        }
    }

    private fun downloadAndDisplay() {
        showAfterDownload = true
        startDownload(asset)
    }

    private fun downloadOnly() {
        showAfterDownload = false
        startDownload(asset)
    }

    /**
     * Both variants offer "download only" and "download and view"; only VIDEO adds a stream
     * button, and only when canStream is true, so canStream has no effect for other types.
     */
    private fun askForDownloadOption(canStream: Boolean) {
        Timber.d("----- askForDownloadOption")
        if (asset.contentType == ContentType.VIDEO) {
            PopupDialog.Builder(requireContext(), dialogRootView)
                .title(R.string.ask_download_title)
                .body(R.string.ask_download_info)
                .primaryButton(R.string.ask_download_only_load, onClick = { downloadOnly() })
                .secondaryButton(
                    R.string.ask_download_load_and_view,
                    onClick = { downloadAndDisplay() })
                .apply {
                    if (canStream) infoButton(
                        R.string.ask_download_stream,
                        onClick = { model.streamContent(asset) })
                }
                .show()
        } else {
            PopupDialog.Builder(requireContext(), dialogRootView)
                .title(R.string.ask_download_title)
                .body(R.string.ask_download_info)
                .primaryButton(R.string.ask_download_only_load, onClick = { downloadOnly() })
                .secondaryButton(
                    R.string.ask_download_load_and_view,
                    onClick = { downloadAndDisplay() })
                .show()
        }
    }

    internal fun openOfflineDialog() {
        PopupDialog.Builder(requireContext(), dialogRootView)
            .title(R.string.alert_no_internet_title)
            .body(R.string.alert_no_internet_info)
            .primaryButton(R.string.button_ok, onClick = {})
            .show()
    }

    /**
     * Non-cancelable. Confirming sends the approval request on an IO coroutine with assetId as a
     * string; cancel does nothing.
     */
    private fun showRequestApprovalDialog() {
        PopupDialog.Builder(requireContext(), view?.root!!)
            .body(R.string.request_approval_dialog_text)
            .primaryButton(R.string.content_request_approval_button, onClick = {
                GlobalScope.launch(Dispatchers.IO) {
                    networkManager.requestContentApproval(null, assetId.toString())
                }
            })
            .secondaryButton(R.string.button_cancel, onClick = {})
            .isCancelable(false)
            .show()
    }

    /**
     * Sends the same approval request as the dialog's confirm button, without asking first.
     */
    private fun requestContentApproval() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                networkManager.requestContentApproval(null, assetId.toString())
            }
        }
    }

    /**
     * Both overloads are overridden so the redeem check runs whichever one the WebView calls.
     * Returning true keeps the WebView from loading the URL; other URLs go to the default
     * handling.
     */
    private inner class LinkWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            if (handleUrlLoading(request?.url.toString())) return true
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (handleUrlLoading(url)) return true
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * A matching URL opens the in-app redeem screen and consumes the navigation.
         */
        private fun handleUrlLoading(url: String?): Boolean {
            return if (isRegisterUrl(url)) {
                lemonNavigator.navigateToRedeemPoints()
                true
            } else {
                false
            }
        }

        private fun isRegisterUrl(url: String?): Boolean {
            // Matches any URL that contains redeemUrl as a substring, so URLs built on top of it
            // are also redirected to the in-app redeem screen. An empty redeemUrl matches nothing.
            return clientConfig.redeemUrl.isNotEmpty() && url?.contains(clientConfig.redeemUrl) == true
        }
    }

}
