package com.synotia.lemon

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.Gson
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.chat.ChatRepository
import com.synotia.lemon.chat.ChatViewModel
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.config.UserGreetingButtonId
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.ext.getFloatValue
import com.synotia.lemon.ext.visible
import com.synotia.lemon.forum.ForumFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.DefaultLoginInfoDialog
import com.synotia.lemon.login.LogoutHandler
import com.synotia.lemon.login.RegisterForm
import com.synotia.lemon.navigation.BottomBarManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.NavigationInterceptor
import com.synotia.lemon.navigation.OnDestinationChangedListener
import com.synotia.lemon.navigation.REQUEST_CODE_CONTENT_TYPE_TEST
import com.synotia.lemon.navigation.ToolBarManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.TextRuleIds
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.profile.PictureActivity
import com.synotia.lemon.search.FullSearchDatabase
import com.synotia.lemon.search.SearchView
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.bottomBarVisibilityTransitionDuration
import com.synotia.lemon.util.defaultFragmentTransitionDuration
import com.synotia.lemon.util.hasButton
import com.synotia.lemon.util.setMmFunctionActivity
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.web.createWebViewActivityIntent
import java.io.File
import kotlinx.android.synthetic.main.activity_lemon.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber

class LemonActivity : PictureActivity(), ToolBarManager.ToolBarManagerView, BottomBarManager.BottomBarManagerView, CoroutineScope,
    OnDestinationChangedListener {

  private val defaultLogin: DefaultLogin by inject()
  private var mmIsSearchOpened: Boolean = false
  private val logoutHandler: LogoutHandler by inject()
  private val userDataProvider: UserDataProvider by inject()
  private val mandantDataProvider: MandantDataProvider by inject()
  private val fullSearchDatabase: FullSearchDatabase by inject()
  private val clientConfig: ClientConfig by inject()
  private val certificateManager: LemonCertificateManager by inject()
  private val statusProvider: ContentStatusProvider by inject()
  private val orientationLock: OrientationLock by inject()

  private val navigationInterceptor: NavigationInterceptor by inject()
  private val toolbarManager: ToolBarManager by inject()
  private val bottomBarManager: BottomBarManager by inject()
  private val lemonBottomNavigator: LemonNavigator by inject()
  private val lemonAssetNavigator: LemonAssetNavigator by inject()
  private val downloadManager: LemonDownloadManager by inject()
  private val contentRepository: ContentRepository by inject()
  private val defaultLoginInfoDialog: DefaultLoginInfoDialog by inject()
  private val registerForm: RegisterForm by inject()
  private val networkManager: NetworkManager by inject()
  private val newsDao: NewsDao by inject()
  private val newsSeenDao: NewsSeenDao by inject()
  private val courseDao: CourseDao by inject()
  private val courseManager: CourseManager by inject()
  private val config: ClientConfig by inject()
  private val chatRepository: ChatRepository by inject()
  private val chatViewModel: ChatViewModel by viewModel()
  private val gson: Gson by inject()

  private val job = Job()

  /**
   * Coroutines in this scope run on the main thread and are tied to job, which is cancelled in
   * onStop.
   */
  override val coroutineContext = Dispatchers.Main + job

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The orientation lock set here is released in onDestroy, together with the detaching of the
    // navigator listener and the toolbar and bottom bar managers.
    setMmFunctionActivity(this)
    orientationLock.lock(this)

    statusProvider.init()

    // setContentView must come before any access to the synthetic views below.
    setContentView(R.layout.activity_lemon)

    setSupportActionBar(toolbar)
    supportActionBar?.title = null

    // Bottom bar items come from the config in list order. Their ids must match the R.id values
    // handled in the listeners below.
    for (navBarElement in clientConfig.navBarElements) {
      bottom_navigation.menu.add(0, navBarElement.id, 0, getString(navBarElement.stringRes))
          .setIcon(ContextCompat.getDrawable(this, navBarElement.iconRes))
    }

    bottom_navigation.setOnNavigationItemSelectedListener {
      when (it.itemId) {
        R.id.overview -> lemonBottomNavigator.navigateToHome()
        R.id.news -> lemonBottomNavigator.navigateToNews()
        R.id.forum -> lemonBottomNavigator.navigateToForum()
        R.id.certificates -> lemonBottomNavigator.navigateToCertificates()
        R.id.seminar -> lemonBottomNavigator.navigateToSeminars()
        R.id.chat -> lemonBottomNavigator.navigateToChat()
        R.id.profile -> lemonBottomNavigator.navigateToProfile(true)
      }
      true
    }
    bottom_navigation.setOnNavigationItemReselectedListener {
      when (it.itemId) {
        R.id.overview -> lemonBottomNavigator.navigateToHome(true)
        R.id.news -> lemonBottomNavigator.navigateToNews(true)
        R.id.forum -> lemonBottomNavigator.navigateToForum(true)
        R.id.certificates -> lemonBottomNavigator.navigateToCertificates(true)
        R.id.seminar -> lemonBottomNavigator.navigateToSeminars(true)
        R.id.chat -> lemonBottomNavigator.navigateToChat(isReselect = true)
        R.id.profile -> lemonBottomNavigator.navigateToProfile(true, true)
      }
    }

    toolbarManager.attach(this)
    bottomBarManager.attach(this)

    setupBackInToolbar()
    setupUserInToolbar()
    setupSearchInToolbar()

    Timber.d("----- checkForLoginDialog")
    checkForLoginDialog()

    // The chat and certificate badges are only set up for a logged-in user whose config includes
    // those elements. The chat badge is set up only after the chat login has completed.
    if (clientConfig.hasChatElement() && !defaultLogin.currentUserIsDefaultUser) {
      chatRepository.login {
        setupChatBadge()
      }
    }
    updateNewsBadge()
    if (clientConfig.hasCertificatesElement() && !defaultLogin.currentUserIsDefaultUser) {
      setupCertBadge()
    }

    mandantDataProvider.logoFilename?.let { logoFilename ->
      val file = File(downloadManager.mandantDir, logoFilename)
      if (file.exists()) {
        val bitmap = BitmapFactory.decodeFile(file.path)
        toolbarIcon.setImageBitmap(bitmap)
      }
    }

    // The listener is registered before init, so any destination change made by init reaches this
    // activity.
    lemonBottomNavigator.addOnDestinationChangeListener(this)
    lemonBottomNavigator.init(this)

    // While a greeting is pending, deep link and push handling waits until the greeting's info
    // button is pressed (handleGreetingDialogSeen). Removing the greeting from the config keeps it
    // from being shown again.
    config.userGreeting?.let { greeting ->
      showUserGreetingDialog(greeting, config.userGreetingIds, config.userGreetingButtonIds)
      config.removeUserGreeting()
    } ?: run {
      handleDeepLinkAndPush()
    }
  }

  override fun onResume() {
    super.onResume()
    Timber.d("----- onResume")
    statusProvider.update()
    // Coming back to the foreground clears every notification this app has posted.
    val notificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    notificationManager?.cancelAll()
  }

  override fun onPause() {
    super.onPause()
    Timber.d("----- onPause")
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_CODE_CONTENT_TYPE_TEST) {
      lemonBottomNavigator.updateCurrentDestination()
    }
  }

  fun checkForLoginDialog() {
    defaultLoginInfoDialog.showDialogIfNeeded(this, dialogRoot, ::registerClicked, ::loginClicked, ::legalPrivacyClicked, ::legalTacClicked)
  }

  fun updateNewsBadge() {
    if (clientConfig.hasNewsElement() && !defaultLogin.currentUserIsDefaultUser) {
      val newsNavBarPosition = clientConfig.getNewsItemPositionInNavBar()
      if (newsNavBarPosition != -1) {
        // The BottomNavigationMenuView is the first child of the bottom bar. The configured
        // position indexes its item views, and -1 means the item is not in the bar.
        val view = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
        val itemView = view.getChildAt(newsNavBarPosition) as BottomNavigationItemView
        // An existing badge is reused, so repeated calls do not inflate another badge into the
        // item.
        val badge = itemView.findViewById<TextView>(R.id.notificationBadge)
            ?: LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, itemView, true)
                .findViewById<TextView>(R.id.notificationBadge)

        // Reading the DAO happens off the main thread. Only the badge update switches back to
        // Main.
        GlobalScope.launch(Dispatchers.IO) {
          val news = withContext(Dispatchers.IO) {
            newsDao.getAll().sortedByDescending { it.creationDate }
          }
          val unseenEntriesAmount = news.count { !it.seen }
          withContext(Dispatchers.Main) {
            // A count of zero hides the badge. Otherwise it shows the number of news entries that
            // are not yet seen.
            badge.visibility = if (unseenEntriesAmount > 0) View.VISIBLE else View.GONE
            badge.text = unseenEntriesAmount.toString()
          }
        }
      }
    }
  }

  private fun setupCertBadge() {
    val certNavBarPosition = clientConfig.getCertificateItemPositionInNavBar()
    if (certNavBarPosition == -1) {
      return
    }
    val view = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
    val itemView = view.getChildAt(certNavBarPosition) as BottomNavigationItemView
    val badge = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, true)
        .findViewById<TextView>(R.id.notificationBadge)

    GlobalScope.launch(Dispatchers.Main) {
      val warnings = certificateManager.amountOfWarningsAsync().await()
      // Warnings are awaited on Main, so the badge can be updated directly afterward.
      badge.visibility = if (warnings > 0) View.VISIBLE else View.GONE
      badge.text = warnings.toString()
    }
  }

  private fun setupChatBadge() {
    val chatNavBarPosition = clientConfig.getChatItemPositionInNavBar()
    if (chatNavBarPosition == -1) {
      return
    }
    val view = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
    val itemView = view.getChildAt(chatNavBarPosition) as BottomNavigationItemView
    val badge = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, true)
      .findViewById<TextView>(R.id.notificationBadge)
    badge.visibility = View.GONE
    // The badge stays hidden until the first count arrives. A null or zero count hides it again.
    chatViewModel.totalUnreadMessageCount.observe(this, Observer {
      Timber.d("----- total unread: $it")
      badge.text = it?.toString() ?: ""
      badge.visibility = if (it == null || it == 0) View.GONE else View.VISIBLE
    })
  }

  private fun setupBackInToolbar() {
    toolbarBack.setOnClickListener {
      lemonBottomNavigator.onBackPressed()
    }
  }

  fun enableToolbarTransparency(enabled: Boolean) {
    // When transparency is turned off, the toolbar alpha is reset to fully opaque (1).
    val minAlpha: Float = if (enabled) resources.getFloatValue(R.dimen.toolBarAlpha) else 1f
    toolbarAlpha?.alpha = minAlpha
  }

  /**
   * These setters touch the view only when the value actually changes.
   */
  override var backItemVisible = true
    set(value) {
      val changed = field != value
      field = value
      if (changed) {
        toolbarBack.visible(backItemVisible)
      }
    }

  override var backItemText: String = ""
    set(value) {
      val changed = field != value
      field = value
      if (changed) {
        toolbarBackText?.text = backItemText
      }
    }

  override var profileItemVisible = true
    set(value) {
      val changed = field != value
      field = value
      if (changed) {
        toolbarUser.visible(profileItemVisible)
      }
    }

  override var searchItemVisible = true
    set(value) {
      val changed = field != value
      field = value
      if (changed) {
        toolbarSearch.visible(searchItemVisible)
      }
    }

  fun setupUserInToolbar() {
    // The avatar is fetched on IO and stored before the toolbar user is refreshed on Main. If
    // there is no picture, the refresh still happens.
    GlobalScope.launch(Dispatchers.IO) {
      val profilePicture = networkManager.getProfilePicture()
      if (profilePicture != null) {
        profilePicture.avatarUrl?.let { userDataProvider.setAvatarUrl(it) }
      }
      withContext(Dispatchers.Main) {
        if (!isDestroyed) refreshToolbarUser()
      }
    }

    // The default user gets a login button that logs out and then starts login. A logged-in user's
    // name opens the profile only when the profile is not already a bottom bar element.
    if (defaultLogin.currentUserIsDefaultUser) {
      toolbarUserName?.text = getString(R.string.public_user_login_button)
      toolbarUser.setOnClickListener {
        Timber.d("----- go to login")
        GlobalScope.launch(Dispatchers.Main) {
          logoutHandler.doLogoutAndLogin(this@LemonActivity, deleteAccount = false)
        }
      }
    } else {
      if (!config.hasProfileElement()) {
        toolbarUser.setOnClickListener {
          lemonBottomNavigator.navigateToProfile()
        }
      }
      toolbarUserName?.text = userDataProvider.getFullName()
    }
  }

  /**
   * Shows the stored avatar in the toolbar; the guest and a user without one get the placeholder.
   */
  fun refreshToolbarUser() {
    val avatarUrl = userDataProvider.avatarUrl
    if (defaultLogin.currentUserIsDefaultUser || avatarUrl == null) {
      iv_toolbar_user_profile.setImageDrawable(null)
    } else {
      Glide.with(this).load(avatarUrl).circleCrop().into(iv_toolbar_user_profile)
    }
  }

  private fun setupSearchInToolbar() {
    toolbarSearch.setOnClickListener { openSearch() }
  }

  private fun openSearch() {
    // The flag makes repeated opens do nothing. While search is open, the toolbar buttons and
    // every bottom bar item are disabled so that no navigation can happen underneath the overlay.
    if (!mmIsSearchOpened) {
      mmIsSearchOpened = true

      toolbarBack.isEnabled = false
      toolbarIcon.isEnabled = false
      toolbarUser.isEnabled = false
      val itemCount = bottom_navigation.menu.size()
      if (itemCount > 0) {
        var j = 0
        while (j < itemCount) {
          bottom_navigation.menu.getItem(j).isEnabled = false
          j++
        }
      }
      toolbarSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.kUsedGreyColor2))
      val searchLayout = SearchView(this, null, fullSearchDatabase, contentRepository, courseDao, courseManager, { closeSearch() }, lemonAssetNavigator)
      dialogRoot.addView(searchLayout)
    }
  }

  private fun closeSearch() {
    if (mmIsSearchOpened) {
      mmIsSearchOpened = false

      toolbarBack.isEnabled = true
      toolbarIcon.isEnabled = true
      toolbarUser.isEnabled = true
      val itemCount = bottom_navigation.menu.size()
      if (itemCount > 0) {
        var j = 0
        while (j < itemCount) {
          bottom_navigation.menu.getItem(j).isEnabled = true
          j++
        }
      }
      toolbarSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.kUsedBlueColor3))
      // This removes every child of dialogRoot, not only the search view.
      dialogRoot.removeAllViews()
    }
  }

  private fun legacyPushHandling(intent: Intent) {
    val id = try {
      // Both extras arrive as strings. A missing or non-numeric value becomes null, and the push
      // is then ignored without navigating.
      intent.getStringExtra("v")?.toInt()
    } catch (e: NumberFormatException) {
      Timber.d("----- error parsing push message id: " + e)
      null
    }
    val type = try {
      intent.getStringExtra("t")?.toInt()
    } catch (e: NumberFormatException) {
      Timber.d("----- error parsing push message info: " + e)
      null
    }
    if (id != null && type != null) {
      Timber.d("----- from push: id: " + id + " type: " + type)
      // Type 1 opens the asset alone and type 2 opens it with its course. Type 6 passes the id as
      // the first argument, while type 7 passes it inside the list. Type 5 and all other values
      // are only logged.
      when (type) {
        1 -> lemonAssetNavigator.navigateToAsset(dialogRoot, null, id, isCourse = false, referenceId = null, resources = resources)
        2 -> lemonAssetNavigator.navigateToAsset(dialogRoot, null, id, isCourse = true, referenceId = null, resources = resources)
        3 -> navigateToChat(id.toString())
        4 -> lemonBottomNavigator.navigateToNewsDetail(id)
        6 -> lemonBottomNavigator.navigateToSeminarDetail(id, emptyList(), "")
        7 -> lemonBottomNavigator.navigateToSeminarDetail(null, listOf(id), "")
        else -> Timber.d("----- invalid push type: $type")
      }
    }
  }

  private fun legacyDeepLinkHandling(intent: Intent) {
    intent.getStringExtra("KEY_DEEP_LINK")?.let {
      try {
        // holt sich letzten teil nach #/
        val type = it.split("#/").last().split("/").first()
        // holt die asset id nach dem type
        val id = it.split("#/$type/").last().toInt()
        when (type) {
          "news" -> lemonBottomNavigator.navigateToNewsDetail(id)
          "kurs" -> lemonAssetNavigator.navigateToAsset(dialogRoot, getString(R.string.nav_home), id, isCourse = true, referenceId = null, resources = resources)
          "inhalt" -> lemonAssetNavigator.navigateToAsset(dialogRoot, getString(R.string.nav_home), id, isCourse = false, referenceId = null, resources = resources)
        }
      } catch (e: Exception) {
        Timber.e(e)
      }
    }
  }

  private fun navigateToChat(id: String) {
    Timber.d("----- navigate to chat: initializing: ${chatRepository.initializing}, available: ${chatRepository.available}")
    // With no dispatcher given, this runs on Dispatchers.Default, so navigation is posted back to
    // the UI thread through root.post.
    GlobalScope.launch {
      // waits up to five seconds for the chat to finish initializing
      if (chatRepository.initializing) {
        var tries = 4
        Timber.d("----- chat not initialized, waiting")
        delay(1000)
        Timber.d("----- chat: initializing: ${chatRepository.initializing}, available: ${chatRepository.available}")
        // Post-decrement runs the loop at most four more times (tries 4, 3, 2, 1), after the first
        // one-second wait. If the chat is still initializing after that, the availability check
        // below decides.
        while (chatRepository.initializing && tries-- > 0) {
          Timber.d("----- chat not initialized, waiting")
          delay(1000)
          Timber.d("----- chat: initializing: ${chatRepository.initializing}, available: ${chatRepository.available}")
        }
      }
      if (chatRepository.available) {
        root.post {
          lemonBottomNavigator.navigateToChat(id)
        }
      } else {
        Timber.e("----- chat is not available!")
      }
    }
  }

  private fun getPrimaryButtonText(buttons: List<UserGreetingButtonId>?) = if (buttons.hasButton(UserGreetingButtonId.REDEEM_POINTS)) {
    R.string.dialog_user_greeting_button_redeem_points
  } else {
    null
  }

  private fun getSecondaryButtonText(buttons: List<UserGreetingButtonId>?) = if (buttons.hasButton(UserGreetingButtonId.REGISTER)) {
    R.string.dialog_user_greeting_button_register
  } else {
    null
  }

  /**
   * When extra buttons are present, the info button becomes a secondary "close" button. When there
   * are none, it is the primary "ok" button.
   */
  private fun getInfoButtonText(buttons: List<UserGreetingButtonId>?) = if (!buttons.isNullOrEmpty()) {
    R.string.dialog_user_greeting_button_close
  } else {
    R.string.dialog_user_greeting_ok
  }

  private fun getInfoButtonColorConfig(buttons: List<UserGreetingButtonId>?) = if (!buttons.isNullOrEmpty()) {
    PopupDialog.ButtonColorConfig.SECONDARY
  } else {
    PopupDialog.ButtonColorConfig.PRIMARY
  }

  private fun showUserGreetingDialog(userGreeting: String, textRuleIds: List<Int>?, buttonIds: List<UserGreetingButtonId>?) {
    PopupDialog.Builder(this@LemonActivity, findViewById(R.id.dialogRoot))
      .isCancelable(false)
      .title(R.string.dialog_user_greeting_title)
      .body(userGreeting)
      .primaryButton(getPrimaryButtonText(buttonIds), closeDialogOnClick = false) {
        startActivity(createWebViewActivityIntent(this, clientConfig.redeemUrl, clientConfig.redeemPointsPostData()))
      }
      .secondaryButton(getSecondaryButtonText(buttonIds), PopupDialog.ButtonColorConfig.PRIMARY, false) {
        with (getString(R.string.registerUrl)) {
          startActivity(createWebViewActivityIntent(this@LemonActivity, this))
        }
      }
      .infoButton(
        getInfoButtonText(buttonIds),
        getInfoButtonColorConfig(buttonIds),
        { handleGreetingDialogSeen(textRuleIds) }
      )
      .show()
  }

  private fun handleGreetingDialogSeen(textRules: List<Int>?) {
    sendGreetingDialogSeen(textRules)
    handleDeepLinkAndPush()
  }

  private fun sendGreetingDialogSeen(textRuleIds: List<Int>?) {
    // Null ids send nothing. An empty list is still sent.
    textRuleIds?.let { ids ->
      GlobalScope.launch(Dispatchers.IO) {
        networkManager.dialogSeen(gson.toJson(TextRuleIds(ids)))
      }
    }
  }

  private fun handleDeepLinkAndPush() {
    legacyPushHandling(intent)
    legacyDeepLinkHandling(intent)
  }

  /**
   * A new intent is handled at once, without waiting for any greeting dialog.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    intent?.let {
      legacyPushHandling(intent)
      legacyDeepLinkHandling(intent)
    }
  }

  fun onAssetClicked(assetId: Int, isCourse: Boolean, referenceId: Int?) {
    lemonAssetNavigator.navigateToAsset(dialogRoot, getString(R.string.nav_home), assetId, isCourse = isCourse, referenceId = referenceId, resources = resources)
  }

  override fun onStop() {
    super.onStop()
    job.cancel()
  }

  override fun onDestroy() {
    orientationLock.unlock(this)

    lemonBottomNavigator.removeOnDestinationChangedListener(this)
    toolbarManager.detach(this)
    bottomBarManager.detach(this)
    super.onDestroy()
  }

  /**
   * Back handling is delegated entirely here. The forum web view gets the first chance, then an
   * open search is closed, and only then does the navigator go back.
   */
  @SuppressLint("MissingSuperCall")
  override fun onBackPressed() {
    if (canGoBackInWebView()) return
    if (mmIsSearchOpened) {
      closeSearch()
    } else {
      lemonBottomNavigator.onBackPressed()
    }
  }

  override var bottomBarVisible = true
    set(value) {
      val changed = field != value
      field = value
      if (changed) {
        handleBottomBarVisibility(value)
      }
    }

  private fun handleBottomBarVisibility(visible: Boolean) {
    if (!visible) {
      setBottomBarConstraintsForVisibility(visible)
    }
    animateBottomBarVisibility(visible)
    val delay = if (visible) bottomBarVisibilityTransitionDuration(this) else defaultFragmentTransitionDuration(this)
    if (visible) {
      Handler(Looper.getMainLooper()).postDelayed({
        setBottomBarConstraintsForVisibility(visible)
      }, delay)
    }
  }

  private fun setBottomBarConstraintsForVisibility(visible: Boolean) {
    val set = ConstraintSet().apply {
      clone(root)
      if (visible) {
        connect(R.id.navigation_container, ConstraintSet.BOTTOM, R.id.bottom_navigation, ConstraintSet.TOP, 0)
      } else {
        connect(R.id.navigation_container, ConstraintSet.BOTTOM, R.id.root, ConstraintSet.BOTTOM, 0)
      }
    }
    set.applyTo(root)
  }

  private fun animateBottomBarVisibility(visible: Boolean) {
    // Moving the bar down by its own height (navigationHeight) takes it fully off screen, and 0
    // brings it back. Showing uses the bar transition duration and hiding uses the fragment
    // transition duration, matching the delay in handleBottomBarVisibility.
    val y = if (visible) 0f else resources.getDimensionPixelSize(R.dimen.navigationHeight).toFloat()
    val delay = if (visible) bottomBarVisibilityTransitionDuration(this) else defaultFragmentTransitionDuration(this)
    ObjectAnimator.ofFloat(bottom_navigation, "translationY", y).run {
      duration = delay
      interpolator = DecelerateInterpolator()
      start()
    }
  }

  override val showSlideTransition = false

  private fun canGoBackInWebView(): Boolean {
    val forumFragment = (supportFragmentManager.findFragmentByTag("TAG_FORUM") as? ForumFragment)?.takeIf { it.isVisible }
    // If the forum fragment is absent, this returns false, so back falls through.
    return forumFragment?.backButtonPressed() ?: false
  }

  private fun registerClicked() {
    registerForm.openRegistrationPage(this)
  }

  private fun loginClicked() {
    Timber.d("----- go to login")
    GlobalScope.launch(Dispatchers.Main) {
      logoutHandler.doLogoutAndLogin(this@LemonActivity, deleteAccount = false)
    }
  }

  private fun legalPrivacyClicked() {
    lemonBottomNavigator.navigateToLegalFragment(0)
  }

  private fun legalTacClicked() {
    lemonBottomNavigator.navigateToLegalFragment(1)
  }

  override fun onDestinationChanged(newFragmentTag: String, bottomBarVisibilityChangeDelay: Long) {
    // PNG and PDF views swap the user button for the share button. Every other tag restores the
    // user button.
    val isMediaFragment = newFragmentTag == "TAG_PNG_VIEW" || newFragmentTag == "TAG_PDF_VIEW"
    toolbarUser.visibility = if (isMediaFragment) View.GONE else View.VISIBLE
    toolbarShare.visibility = if (isMediaFragment) View.VISIBLE else View.GONE
    navigationInterceptor.onDestinationChanged(newFragmentTag, bottomBarVisibilityChangeDelay)
    val menuItemId = when (newFragmentTag) {
      "TAG_HOME" -> R.id.overview
      "TAG_NEWS" -> R.id.news
      "TAG_FORUM" -> R.id.forum
      "TAG_CERTIFICATES" -> R.id.certificates
      "TAG_SEMINAR" -> R.id.seminar
      "TAG_CHAT" -> R.id.chat
      "TAG_PROFILE" -> R.id.profile
      else -> -1
    }
    // Setting selectedItemId fires the bottom bar's selection listeners, which navigate. Skipping
    // the update when the item is already selected avoids navigating again or triggering the
    // reselect reset. Tags that are not in the bar (-1) leave the selection as it is.
    if (menuItemId != -1 && bottom_navigation.selectedItemId != menuItemId) {
      bottom_navigation.selectedItemId = menuItemId
    }
  }
}
