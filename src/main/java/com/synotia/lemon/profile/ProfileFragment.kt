/*
 * Builds the user profile screen: name and e-mail, avatar, a points credit view, and buttons for
 * password change or registration, account deletion, support, legal, login or logoff, and content
 * management. Settings injected through Koin decide which parts are shown. Whether the current
 * user is the default user is read once in onCreateView and fixed into that view's labels and
 * click handlers. Network work runs in GlobalScope coroutines that hop back to the main thread and
 * check that the view still exists before touching it. The avatar flow goes from a picker dialog
 * to the hosting PictureActivity, then through crop and activity result to upload and redisplay.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.LogoutHandler
import com.synotia.lemon.login.RegisterForm
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.profile.credit.DefaultCreditView
import com.synotia.lemon.profile.credit.ReachablePointsCreditView
import com.synotia.lemon.profile.credit.StatusCreditView
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getProfileAccountResource
import com.synotia.lemon.util.hideKeyboard
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.view.ChangePasswordView
import com.synotia.lemon.view.CircleImageView
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

class ProfileFragment : BaseFragment() {
    companion object {
        /**
         * Tag for the nested ManageContentFragment on tablets; onResume uses it to find the
         * fragment that setupNestedManageContentFragment added.
         */
        private const val manageContentFragmentTag = "manageContentFragmentTag"
    }

    internal val userDataProvider: UserDataProvider by inject()
    private val clientConfig: ClientConfig by inject()
    private val additionalUserConfig: AdditionalUserConfig by inject()
    private val logoutHandler: LogoutHandler by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val loginManager: LoginManager by inject()
    private val registerForm: RegisterForm by inject()
    internal val networkManager: NetworkManager by inject()
    private val networkState: NetworkState by inject()
    private val lemonNavigator: LemonNavigator by inject()
    private val assetDao: AssetDao by inject()
    private val finishedDao: ContentFinishedDao by inject()
    private val courseDao: CourseDao by inject()
    private val certificateDao: CertificateDao by inject()
    /**
     * Set in onCreateView and null before that; updateProfilePicture does nothing while it is
     * null.
     */
    private var imageView: CircleImageView? = null

    override fun onResume() {
        super.onResume()

        // Points are fetched again on every resume, so the credit view is built twice: once from
        // cached points in onViewCreated, then again when the request returns.
        loadPointStatisticsAndUpdateCreditView()
        if (isTablet()) {
            // Posting to the main looper delays the child's onResume until after the current frame
            // of lifecycle work; the isAdded check skips it if the fragment was removed before the
            // runnable ran.
            Handler(Looper.getMainLooper()).post {
                if (!isAdded) {
                    return@post
                }
                val managedContentFragment =
                    childFragmentManager.findFragmentByTag(manageContentFragmentTag)
                managedContentFragment?.onResume()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        if (isTablet()) {
            // Heights are known only after layout, so the resize runs in view.post.
            view.post {
                // Usable image height is its measured height minus its vertical margins, with 0
                // for any margin that is not a MarginLayoutParams.
                val homeHeaderHeight =
                    view.findViewById<CircleImageView>(R.id.profile_image).height -
                            ((view.findViewById<CircleImageView>(R.id.profile_image).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                            ((view.findViewById<CircleImageView>(R.id.profile_image).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                // Positive when the profile layout is taller than the fragment's view, meaning the
                // content overflows the screen.
                val contentHeight =
                    view.findViewById<LinearLayout>(R.id.profile_layout).height - view.height

                if (contentHeight > 0) {
                    // The image is shrunk by exactly the overflow so the layout fits. Example:
                    // image 300 with margins 20 and 20 gives 260; layout 1100 in a view of 1000
                    // gives 100, so the image becomes 160 by 160.
                    val homeImageHeight = homeHeaderHeight - contentHeight
                    val layoutParams =
                        view.findViewById<CircleImageView>(R.id.profile_image).layoutParams
                    layoutParams.width = homeImageHeight
                    layoutParams.height = homeImageHeight
                    view.findViewById<CircleImageView>(R.id.profile_image).layoutParams =
                        layoutParams
                }
            }
        }

        // Captured once; the click handlers below close over this value rather than re-reading
        // defaultLogin.
        val isDefaultUserLoggedIn = defaultLogin.currentUserIsDefaultUser

        view.findViewById<TextView>(R.id.name_text).text =
            blankIfDefaultUser(userDataProvider.fullName)

        view.findViewById<TextView>(R.id.mail_text).text =
            blankIfDefaultUser(userDataProvider.eMail)

        imageView = view.findViewById(R.id.profile_image)
        val balanceGroup: LinearLayout = view.findViewById(R.id.account_balance_group)
        // The balance group shows only when the client has an account balance and point
        // collecting, and the user is not the default user.
        balanceGroup.visible(clientConfig.hasAccountBalance && !isDefaultUserLoggedIn && clientConfig.hasCollectPointsEnabled)

        view.findViewById<TextView>(R.id.app_version).text = with(StringBuilder()) {
            append(getString(R.string.settings_version))
            append(" ")
            append("6.3.42")
            toString()
        }

        view.findViewById<Button>(R.id.profile_change_password).apply {
            // The same button registers the default user and changes the password for everyone
            // else.
            setText(if (isDefaultUserLoggedIn) R.string.public_user_register_button else R.string.settings_change_password)
            setOnClickListener {
                if (isDefaultUserLoggedIn) {
                    registerForm.openRegistrationPage(requireActivity())
                } else {
                    onChangePassword()
                }
            }
        }

        // Delete stays at its layout default visibility unless a real user is logged in and either
        // flag is set.
        if ((clientConfig.hasUserDeleteAccount || clientConfig.hasDefaultLogin) && !isDefaultUserLoggedIn) {
            view.findViewById<Button>(R.id.profile_delete_button).apply {
                visibility = View.VISIBLE
                setOnClickListener { onDeleteProfile() }
            }
        }
        if (clientConfig.hasProfilePicture && !isDefaultUserLoggedIn) {
            view.findViewById<CircleImageView>(R.id.profile_image).apply {
                visibility = View.VISIBLE
                Timber.d("----- avatar url: ${userDataProvider.avatarUrl}")
                updateProfilePicture()
            }
            view.findViewById<TextView>(R.id.profile_image_btn).apply {
                visibility = View.VISIBLE
                setOnClickListener { acquireImage() }
            }
            view.findViewById<CircleImageView>(R.id.profile_image).apply {
                setOnClickListener { acquireImage() }
            }
        }

        view.findViewById<Button>(R.id.profile_support_button).apply {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout when no
            // support address exists.
            visibility = if (userDataProvider.supportEmail != null) View.VISIBLE else View.INVISIBLE
            setOnClickListener { lemonNavigator.navigateToSupport() }
        }

        if (clientConfig.hasLegalButtonInProfile) {
            view.findViewById<Button>(R.id.legal_button).apply {
                visibility = View.VISIBLE
                setOnClickListener { goToLegal() }
            }
        }
        view.findViewById<Button>(R.id.profile_logout).apply {
            setOnClickListener {
                // The default user gets a login action with the login label; everyone else gets
                // logoff.
                if (isDefaultUserLoggedIn) {
                    onLogin()
                } else {
                    onLogOff()
                }
            }
            setText(
                getString(
                    if (isDefaultUserLoggedIn) R.string.login else
                        R.string.logoff_logoff
                )
            )
        }
        // Tablets embed ManageContentFragment in content_frame, while phones navigate to it from
        // the button.
        if (isTablet()) {
            view.findViewById<Button>(R.id.profile_manage_content).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.content_frame).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.profile_manage_content).setOnClickListener {
                lemonNavigator.navigateToManageContentFragment()
            }
        }

        view.findViewById<TextView>(R.id.lemon_copyright_text).visibility =
            if (clientConfig.hasShowLemonCopyrightInProfile) View.VISIBLE else View.GONE

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The credit view needs the fragment's view, which exists only from here on.
        setupCreditView()
        if (isTablet()) {
            setupNestedManageContentFragment()
        }
    }

    /**
     * replace rather than add, so re-creating the view swaps out any earlier instance under the
     * same tag instead of stacking a second one.
     */
    private fun setupNestedManageContentFragment() {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.content_frame, ManageContentFragment::class.java, null, manageContentFragmentTag)
            commit()
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * Rebuilds the credit view from the current userDataProvider.points. The early returns make
     * calls before or after the view exists harmless. removeAllViews keeps repeated calls from
     * stacking views.
     */
    internal fun setupCreditView() {
        val view = view ?: return
        val container = view.findViewById<FrameLayout>(R.id.fl_credit_view) ?: return
        container.removeAllViews()
        val creditView = when {
            // Status mode has three fixed tiers: blue below 4000 points, silver below 6000, gold
            // from 6000 up.
            clientConfig.hasCreditStatusEnabled -> {
                val points = userDataProvider.points
                var status = ""
                var leftToNextLevel = 0
                val tier: Int
                val maxTier = 12 // HARDCODED
                @DrawableRes val backgroundColorResId: Int
                when {
                    points < 4000 -> { //HARDCODED
                        status = container.context.getString(R.string.credit_status_blue)
                        leftToNextLevel = 4000 - points //HARDCODED
                        backgroundColorResId = R.drawable.status_blue_background
                    }
                    points < 6000 -> { //HARDCODED
                        status = container.context.getString(R.string.credit_status_silver)
                        leftToNextLevel = 6000 - points //HARDCODED
                        backgroundColorResId = R.drawable.status_silver_background
                    }
                    else -> {
                        status = container.context.getString(R.string.credit_status_gold)
                        backgroundColorResId = R.drawable.status_gold_background
                    }
                }
                // The distance to the next level is scaled into maxTier steps of 2000/12 points
                // each. Example: 5000 points is silver with 1000 left, 1000 / 166.67 rounds to 6,
                // so the tier is 12 - 6 = 6. Gold keeps leftToNextLevel at 0, so its tier is 12.
                tier = maxTier - ((leftToNextLevel)/(2000f / maxTier)).roundToInt() //HARDCODED
                StatusCreditView(container.context, status, backgroundColorResId, points, tier, maxTier, leftToNextLevel, { lemonNavigator.navigateToPointsOverview() })
            }
            // The default view is used when reachable points are off and the custom web view is
            // either off or has no redeem URL; every other case falls through to
            // ReachablePointsCreditView.
            !clientConfig.hasReachablePointsEnabled && (!clientConfig.hasReachablePointsCustomWebViewEnabled || additionalUserConfig.redeemPointsCustomUrl == null) -> {
                DefaultCreditView(container.context, getProfileAccountResource(requireContext(), clientConfig, userDataProvider.points),clientConfig.hasRedeemPointsEnabled) {
                    goToRedeemPoints()
                }
            }
            else -> {
                ReachablePointsCreditView(
                    container.context, networkManager, assetDao, finishedDao, courseDao,
                    certificateDao, clientConfig, userDataProvider.points,
                    { goToRedeemPoints() }, { lemonNavigator.navigateToPointsOverview() }, clientConfig.hasRedeemPointsEnabled
                )
            }
        }
        container.addView(creditView)
    }

    /**
     * Offers camera or gallery. Both routes need the hosting activity to be a PictureActivity, and
     * both hand the picked image to crop.
     */
    private fun acquireImage() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.dialog_picture_title))
        val takePictureOption = builder.context.getString(R.string.dialog_picture_take_picture)
        val choosePictureOption = builder.context.getString(R.string.dialog_picture_chose_picture)
        val options = arrayOf<CharSequence>(takePictureOption, choosePictureOption)
        builder.setItems(options) { _, which ->
            when (which) {
                // The indexes follow the order of options: 0 is take picture, 1 is choose picture.
                0 -> (this.activity as PictureActivity).takePhoto(true, ::crop)
                1 -> (this.activity as PictureActivity).chooseFromGallery(::crop)
            }
        }

        builder.setNegativeButton(R.string.dialog_picture_abort) { _, _ -> Timber.d("cancel") }

        val dialog = builder.create()
        // Dialog buttons exist only once the dialog is shown, so the all-caps setting from
        // resources is applied in the show listener.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isAllCaps = dialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.isAllCaps = dialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
        }

        dialog.show()
    }

    /**
     * Turns the picked file path into a file URI and opens CropImageActivity. The cropped result
     * comes back in onActivityResult under request code 1001.
     */
    internal fun crop(image: Bitmap, filename: String, displayFilename: String) {
        Timber.d("----- back: $filename, $image, $displayFilename")

        val uri = Uri.fromFile(File(filename))
        Timber.d("----- uri: $uri")
        val intent = CropImageActivity.newIntent(requireActivity(), uri)
        // This code must match the check in onActivityResult, or the crop result is ignored.
        startActivityForResult(intent, 1001)
    }

    private fun goToLegal() {
        lemonNavigator.navigateToLegalFragment()
    }

    /**
     * Navigation happens only when online; otherwise checkOnline shows the no-internet dialog.
     */
    private fun goToRedeemPoints() {
        if (checkOnline()) {
            lemonNavigator.navigateToRedeemPoints()
        }
    }

    /**
     * First of two confirmations; its OK button opens the second dialog, whose OK button leads to
     * doDeleteProfile.
     */
    private fun onDeleteProfile() {
        val builder = PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root) as ViewGroup)

        builder.title(getString(R.string.settings_delete_profile_title))
            .body(getString(R.string.settings_delete_profile_body1))
            .primaryButton(R.string.settings_delete_profile_ok) { onConfirmDeleteProfile() }
            .secondaryButton(R.string.settings_delete_profile_cancel) {}
            .show()
    }

    private fun onConfirmDeleteProfile() {
        val builder = PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root) as ViewGroup)

        builder.title(getString(R.string.settings_delete_profile_title))
            .body(getString(R.string.settings_delete_profile_body2))
            .primaryButton(R.string.settings_delete_profile_ok) { doDeleteProfile() }
            .secondaryButton(R.string.settings_delete_profile_cancel) {}
            .show()
    }

    private fun doDeleteProfile() {
        if (!checkOnline()) {
            return
        }

        // true tells the logout handler to delete the account as part of the logout.
        loginLogout(true)
    }

    private fun onLogOff() {
        if (!checkOnline()) {
            return
        }

        // The default user has nothing to lose by logging off, so the confirmation dialog is
        // skipped.
        if (defaultLogin.currentUserIsDefaultUser) {
            loginLogout(false)
            return
        }

        val builder = PopupDialog.Builder(requireContext(), dialogRootView)

        builder.title(getString(R.string.logoff_title))
            .body(getString(R.string.logoff_info))
            .primaryButton(R.string.logoff_logoff) { loginLogout(false) }
            .secondaryButton(R.string.button_cancel) {}
            .show()
    }

    private fun onLogin() {
        if (!checkOnline()) {
            return
        }

        loginLogout(false)
    }

    /**
     * The default user sees "-" in place of personal data. For other users the value passes
     * through unchanged, null included.
     */
    private fun blankIfDefaultUser(s: String?) =
        if (defaultLogin.currentUserIsDefaultUser) "-" else s

    private fun onChangePassword() {
        if (!checkOnline()) {
            return
        }

        // The view gets the stored password and the client's password regex for its checks.
        val changePasswordView = ChangePasswordView(
            requireContext(), userDataProvider.password,
            clientConfig.passwordRegex(), clientConfig, dialogRootView
        )
        changePasswordView.layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        val builder = PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root) as ViewGroup)
        val dialog = builder.title(R.string.password_change_title)
            .primaryButton(R.string.password_change_request) {
                changePassword(changePasswordView.newPassword())
                hideKeyboard()
            }
            .secondaryButton(R.string.password_change_cancel) { hideKeyboard() }
            .closeButton { hideKeyboard() }
            .customView(changePasswordView)
            .show()

        // The request button starts disabled; ChangePasswordView turns it on and off through the
        // enableConfirmButton callback as input changes.
        dialog.enablePrimaryButton(false)
        changePasswordView.enableConfirmButton = { dialog.enablePrimaryButton(it) }
    }

    /**
     * Also refreshes the user shown in the toolbar when the host is a LemonActivity. With no
     * avatarUrl the image is left as it is.
     */
    internal fun updateProfilePicture() {
        imageView?.let { cImage ->
            (activity as? LemonActivity)?.setupUserInToolbar()
            if (userDataProvider.avatarUrl != null) {
                GlideApp
                    .with(this)
                    .load(userDataProvider.avatarUrl)
                    .fallback(R.drawable.layer_list_chat_profile)
                    .centerInside()
                    .into(cImage)
            }
        }
    }

    private fun changePassword(newPassword: String) {
        // Both the success and the failure callback show a dialog on dialogRootView, so they show
        // it only while the view still exists.
        GlobalScope.launch(Dispatchers.Main) {
            loginManager.changePasswordTo(
                newPassword,
                {
                    if (view != null) PopupDialog.Builder(requireContext(), dialogRootView)
                        .title(R.string.password_change_title)
                        .primaryButton(R.string.button_ok) {}
                        .show()
                },
                {
                    if (view != null) PopupDialog.Builder(requireContext(), dialogRootView)
                        .title(R.string.password_change_title)
                        .primaryButton(R.string.button_ok) {}
                        .show()
                }
            )
        }
    }

    /**
     * Root container for PopupDialogs; throws IllegalStateException when the fragment has no view,
     * so callers need a live view.
     */
    internal val dialogRootView: ViewGroup
        get() {
            return view?.findViewById(R.id.root) ?: throw IllegalStateException("view must not ne null!")
        }

    private fun loginLogout(deleteAccount: Boolean) {
        // The handler needs the activity, which requireActivity fetches when the coroutine runs on
        // the main thread.
        GlobalScope.launch(Dispatchers.Main) { logoutHandler.doLogoutAndLogin(requireActivity(), deleteAccount) }
    }

    /**
     * Shows the no-internet dialog and returns false when offline, so callers can just return.
     */
    private fun checkOnline(): Boolean {
        if (!networkState.isOnline) {
            val builder = PopupDialog.Builder(requireContext(), dialogRootView)
            builder.title(R.string.alert_no_internet_title)
                .body(R.string.alert_no_internet_info)
                .primaryButton(R.string.button_ok) {}
                .show()
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Timber.d("----- requestCode: $requestCode, data: $data")
            // CropImageActivity returns the cropped file path under "key_uri"; a missing extra
            // skips the upload.
            val filename = data?.getStringExtra("key_uri")
            if (filename != null) {
                Timber.d("----- filename_: $filename")
                uploadImage(filename)
            }
        }
    }

    private fun uploadImage(filename: String) {
        // The upload runs on the IO dispatcher; the UI update switches back to Main.
        GlobalScope.launch(Dispatchers.IO) {
            val response = networkManager.uploadProfilePicture(filename)

            if (response != null) {
                Timber.d("----- response: ${response.avatarUrl}")
                userDataProvider.avatarUrl = response.avatarUrl
            } else {
                // When the upload returns no response, the local file path is stored as avatarUrl,
                // so Glide still shows the cropped image from disk.
                userDataProvider.avatarUrl = filename
            }

            @Suppress("EXPERIMENTAL_API_USAGE")
            withContext(Dispatchers.Main) { if (view != null) updateProfilePicture() }
        }
    }

    private fun loadPointStatisticsAndUpdateCreditView() {
        GlobalScope.launch(Dispatchers.Main) {
            // The balance request runs on IO, and the result is applied on the main thread.
            val statistics = withContext(Dispatchers.IO) { networkManager.getPointsBalance() }
            withContext(Dispatchers.Main) {
                // A null result keeps the cached points, but the credit view is rebuilt either
                // way.
                statistics?.let { userDataProvider.points = it.points }
                setupCreditView()
            }
        }
    }
}
