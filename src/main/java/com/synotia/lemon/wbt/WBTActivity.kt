/*
 * Shows downloaded web-based content in a WebView. The activity reads the content id, cookie,
 * feedback flag and title from its launch intent and asks WBTViewModel to load the content. It
 * then reacts to the view model's LiveData: it loads the extracted file, injects styles and the
 * start progress through JavaScript, opens external links, stores updated cookies and closes
 * itself. The chrome client puts full-screen views into an overlay and hands over their callback,
 * which back navigation uses to leave full screen. Progress goes back through the view model each
 * time the activity pauses.
 */
package com.synotia.lemon.wbt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.Observer

import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.databinding.ActivityWbtBinding
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.wbt.internal.WBTWebChromeClient
import com.synotia.lemon.wbt.internal.WBTWebViewClient
import com.synotia.lemon.web.createWebViewActivityIntent

import java.io.File

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class WBTActivity : BaseActivity() {

    private lateinit var binding: ActivityWbtBinding
    private val viewModel: WBTViewModel by viewModel()
    private val sharedPreferences: SharedPreferences by inject()
    /**
     * Set by WBTWebChromeClient when a page enters full screen, and stays null until then.
     * onBackPressed calls it so the page hides its custom view.
     */
    var mmFullScreenCallback: WebChromeClient.CustomViewCallback? = null

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads. Cookie and title are only put
         * when non-null. Without them, onCreate falls back to the saved cookie and an empty title.
         */
        fun intent(activity: Activity, asset: Asset, progress: Double, cookie: String?, isFeedbackForm: Boolean, title: String?): Intent {
            return Intent(activity, WBTActivity::class.java).also {
                it.putExtra("extra_content_id", asset.id)
                it.putExtra("extra_progress", progress)
                it.putExtra("extra_is_feedback_form", isFeedbackForm)
                cookie?.let { c -> it.putExtra("extra_cookie", c) }
                title?.let { t -> it.putExtra("extra_title", t) }
            }
        }
    }

    override val showSlideTransition: Boolean
        get() = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWbtBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        // Turns the top and bottom system window insets into margins on layoutRoot and consumes
        // them, so children do not apply them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { _, insets ->
            // layout_root sits in a LinearLayout; the insets are handed on unchanged when its
            // params carry no margins.
            val layoutParams = binding.layoutRoot.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.run {
                topMargin = insets.systemWindowInsetTop
                bottomMargin = insets.systemWindowInsetBottom
                insets.consumeSystemWindowInsets()
            } ?: insets
        }

        // A download is only opened when its canonical path lies under the parent directory of the
        // extracted file. For example, with /d/pkg/index.html loaded, /d/pkg/a.pdf opens, while
        // /d/pkg/../b.pdf resolves to /d/b.pdf and is ignored. The appended separator keeps
        // /d/pkg2/c.pdf from matching /d/pkg.
        binding.webView.setDownloadListener { url: String, _, _, mimeType: String, _ ->
            val i = Intent(Intent.ACTION_VIEW)
            val filePath = Uri.parse(url).path ?: ""
            val file = File(filePath).canonicalFile
            // Before any file has been extracted there is no base directory, so every download is
            // dropped.
            val baseDir = viewModel.extractedFilepath.value?.let { File(it.toString()).canonicalFile.parentFile }
                ?: return@setDownloadListener
            if (!file.path.startsWith(baseDir.path + File.separator)) return@setDownloadListener
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FileProvider gives the viewing app a content URI, and the read-grant flag lets it
            // open the file for this intent only.
            i.setDataAndType(FileProvider.getUriForFile(binding.webView.context, "com.synotia.kevb", file), mimeType)
            startActivity(i)
        }

        // The cache is cleared on every creation, so content from an earlier package is not
        // reused.
        binding.webView.clearCache(true)
        binding.webView.settings.apply {
            setSupportZoom(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            databaseEnabled = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
        }

        binding.webView.webViewClient = WBTWebViewClient(viewModel)
        binding.webView.webChromeClient =
            WBTWebChromeClient(viewModel, { view -> binding.webOverlayView.addView(view) }, { callback -> mmFullScreenCallback = callback })

        // A missing or non-Int content id means the intent was not built by intent(), and the
        // activity fails at once.
        val contentId = intent.extras?.get("extra_content_id") as? Int ?: throw IllegalStateException("Content id must be set!")
        // An empty cookie from the user's entry does not hide the one the package saved last.
        val cookie = (intent.extras?.get("extra_cookie") as? String)?.takeIf { it.isNotEmpty() } ?: sharedPreferences.getString("cookie_$contentId", "") ?: ""
        val isFeedbackForm = intent.extras?.get("extra_is_feedback_form") as? Boolean ?: false
        val title = intent.extras?.get("extra_title") as? String ?: ""

        binding.toolbar.title = title

        // Observers are attached after loading starts. LiveData still hands each of them the
        // latest value once the activity is active.
        viewModel.loadWBT(contentId, cookie, isFeedbackForm)
        // Each new extracted path reloads the WebView from that local file.
        viewModel.extractedFilepath.observe(this, Observer { binding.webView.loadUrl("file://$it") })
        // The overlay is emptied when full screen ends, which drops the view the chrome client
        // added.
        viewModel.fullScreenModeEnabled.observe(this, Observer {
            if (it) {
                binding.webOverlayView.visibility = View.VISIBLE
            } else {
                binding.webOverlayView.removeAllViews()
                binding.webOverlayView.visibility = View.GONE
            }
        })
        viewModel.wbtStyles.observe(this, Observer { binding.webView.evaluateJavascript(it) {} })
        // The saved progress is passed to the page's lemon_setStartvalue. onProgressSet runs only
        // after the script has finished.
        viewModel.wbtProgress.observe(this, Observer {
            binding.webView.evaluateJavascript("javascript:lemon_setStartvalue($it,'app');") { viewModel.onProgressSet() }
        })
        viewModel.externalUrl.observe(this, Observer {
            // The URL is taken once: the view model outlives a rotation, and its value would
            // open the page again.
            it ?: return@Observer
            viewModel.externalUrl.value = null
            startActivity(createWebViewActivityIntent(this, it))
        })
        // Stored under the same per-content key that the cookie fallback reads, so the next launch
        // of this content reuses it.
        viewModel.updatedCookie.observe(this, Observer {
            sharedPreferences.edit { putString("cookie_$contentId", it) }
        })
        viewModel.showLoadingIndicator.observe(this, Observer {
            binding.progressIndicator.visibility = if (it) View.VISIBLE else View.GONE
        })
        // Any emission, whatever its value, closes the activity.
        viewModel.quitWBT.observe(this, Observer { finish() })
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including just before finish, so progress is reported whenever the
        // user leaves.
        viewModel.sendProgress()
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            setNavigationOnClickListener { onBackPressed() }
            setNavigationIcon(R.drawable.ic_arrow_back)
            children.forEach {
                if (it is AppCompatImageButton) {
                    // Tints only image buttons, such as the navigation arrow, with the top bar
                    // text colour.
                    it.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@WBTActivity, R.color.kUsedTopbarTextColor1))
                }
                it.refreshDrawableState()
            }
        }
    }

    /**
     * The toolbar arrow also comes here. In full screen, back first notifies the page through the
     * stored callback and then clears the mode, which empties the overlay. Otherwise it leaves as
     * usual.
     */
    override fun onBackPressed() {
        if (viewModel.fullScreenModeEnabled.value == true) {
            mmFullScreenCallback?.onCustomViewHidden()
            viewModel.onFullscreenModeChanged(false)
        } else {
            super.onBackPressed()
        }
    }

}
