/*
 * Decides at launch whether to go to the login screen or the main screen. When a login is
 * possible, it shows a splash video or image while the login runs on the IO dispatcher. The
 * presenter's callbacks then route to LemonActivity or LoginActivity, and each route finishes the
 * splash so it leaves the back stack.
 */
package com.synotia.lemon.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginPresenter
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.setMmFunctionActivity
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {

    private val clientConfig: ClientConfig by inject()
    private val orientationLock: OrientationLock by inject()
    internal val loginPresenter: LoginPresenter by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val userDataProvider: UserDataProvider by inject()

    override val showSlideTransition: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setMmFunctionActivity(this)
        orientationLock.lock(this)

        // With default login disabled and no stored user data, no login can run here. The splash
        // jumps to the login screen, and the return skips inflating the layout and starting
        // doLogin.
        if (!defaultLogin.isEnabled() && userDataProvider.isEmpty()) {
            startLoginActivity()
            return
        }

        setContentView(R.layout.activity_splash)

        doLogin()

        if (clientConfig.hasVideoSplashScreen) {
            splash_video.isVisible = true
            val uri = Uri.parse("android.resource://" + packageName + "/raw/splash_video")
            splash_video.setVideoURI(uri)

            // Scale the video so it fills the view without distortion
            splash_video.setOnPreparedListener {
                // This is the video's aspect ratio divided by the view's. For example, a 1000x1000
                // video in a 500x1000 view gives 1 / 0.5 = 2, so the view is stretched 2x
                // horizontally to keep the video undistorted and crop the overflow.
                val factorX = it.videoWidth.toFloat() / it.videoHeight / (splash_video.width.toFloat() / splash_video.height)
                if (factorX >= 1.0f) {
                    splash_video.scaleX = factorX
                } else {
                    // A factor below 1 means the video is relatively taller than the view, so the
                    // height is scaled by the inverse instead. For example, 0.5 gives scaleY = 2.
                    splash_video.scaleY = 1.0f / factorX
                }
            }

            splash_video.start()
        } else {
            splash_image.isVisible = true
        }
    }

    /**
     * Runs in the activity's lifecycle scope, so destroying the splash cancels the login; while the
     * splash is stopped, the progress dialog waits until it is started again.
     */
    private fun doLogin() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Both calls run in the same coroutine, so the default login, when needed, completes
            // before the presenter's login starts.
            if (defaultLogin.isEnabled() && userDataProvider.isEmpty()) {
                defaultLogin.doDefaultLogin()
            }
            // The first callback shows a progress dialog and downloads content, then opens
            // LemonActivity on success or LoginActivity on failure. The second callback goes
            // straight to LemonActivity, and the third and fourth go back to login.
            loginPresenter.doLogin(
                    deviceRatio = deviceRatioString,
                    doLoginCallback = {
                        lifecycleScope.launchWhenStarted {
                            GenericProgressDialogFragment.create(
                                    null,
                                    R.string.login_content_update
                            ).show(
                                    supportFragmentManager,
                                    "progress"
                            )
                        }

                        loginPresenter.downloadContent(
                                { startLemonActivity() },
                                { startLoginActivity() })
                    },
                    doLoginCallback2 = { startLemonActivity() },
                    doLoginCallback3 = { startLoginActivity() },
                    doLoginCallback4 = { startLoginActivity() }
            )
        }
    }

    internal fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    internal fun startLemonActivity() {
        // The splash intent's extras, if any, are copied onto the LemonActivity intent so launch
        // data passes through the splash.
        startActivity(Intent(this, LemonActivity::class.java).apply { intent.extras?.let { putExtras(it) } })
        finish()
    }
}
