/*
 * Shows one image from a URL full screen in a zoomable PhotoView, with a close action and an
 * optional share action. Callers build the launch intent with newIntent, and onCreate reads the
 * URL and the shareable flag back from it. Sharing gets the image file through Glide on an IO
 * dispatcher and copies it into the download manager's directory under a timestamped name. It then
 * offers a FileProvider content URI through a system chooser. Back, up and taps on the container
 * all end in onClose, which plays the zoom-out exit animation.
 */
package com.synotia.lemon.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.images.GlideApp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.File

class FullScreenImageActivity : BaseActivity() {

    /**
     * Injected lazily through Koin; only its downloadDir is read, and only when sharing.
     */
    private val downloadManager: LemonDownloadManager by inject()

    /**
     * Assigned in onCreate before any other use; share reads it later to fetch the file.
     */
    lateinit var pictureUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)

        pictureUrl = intent.getStringExtra(KEY_URL) ?: ""

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            title = null
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }

        GlideApp.with(this)
            .load(pictureUrl)
            .into(findViewById<PhotoView>(R.id.actFullScreenPicture))

        // A tap anywhere on the container closes the screen, the same as back.
        findViewById<LinearLayout>(R.id.container).setOnClickListener { onClose() }
        findViewById<RelativeLayout>(R.id.toolbarShare).apply {
            // Callers that pass isShareable = false get no share action.
            visibility = if (intent.getBooleanExtra(KEY_IS_SHAREABLE, true)) View.VISIBLE else View.GONE
            setOnClickListener { share() }
        }
    }

    private fun share() {
        Timber.d("----- share")
        // Runs on Main so startActivity happens on the UI thread; any exception from the download,
        // the copy or the URI lookup is only logged, and no chooser appears.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Timber.e(e, "----- share failed") }) {
            // download().submit().get() blocks until Glide has a local File, so it is moved onto
            // the IO dispatcher and awaited.
            val sharePath = async(context = Dispatchers.IO) {
                Glide.with(this@FullScreenImageActivity)
                    .download(pictureUrl)
                    .submit()
                    .get()
            }
                .await()
                .path
            Timber.d("----- sharePath: $sharePath")
            val originFile = File(sharePath)
            // The millisecond timestamp gives each share a new name, because copyTo throws if the
            // target already exists when overwrite is not requested.
            val targetFile = File(downloadManager.downloadDir, resources.getString(R.string.share_image_name) + System.currentTimeMillis() + ".jpg")
            originFile.copyTo(targetFile)

            // FileProvider only builds a URI when the authority string matches a provider the app
            // declares and the file lies in one of that provider's configured paths.
            val uri = FileProvider.getUriForFile(
                this@FullScreenImageActivity,
                "com.synotia.kevb",
                targetFile
            )
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                // This grants the receiving app read access to the content URI without any storage
                // permission.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "image/jpg"
            }
            startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.share_intent_title)))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onClose()
    }

    override fun onSupportNavigateUp(): Boolean {
        onClose()
        return true
    }

    private fun onClose() {
        // Calling overridePendingTransition right after finish replaces the default exit animation
        // with zoom_out.
        finish()
        overridePendingTransition(0, R.anim.zoom_out)
    }

    /**
     * Returns false, because this screen supplies its own zoom-out exit in onClose.
     */
    override val showSlideTransition: Boolean
        get() = false

    companion object {
        const val KEY_URL = "KEY_URL"
        private const val KEY_IS_SHAREABLE = "KEY_IS_SHAREABLE"

        /**
         * isShareable defaults to true, matching the default read in onCreate, so callers that
         * omit it still see the share button.
         */
        fun newIntent(context: Context, pictureUrl: String, isShareable: Boolean = true): Intent {
            return Intent(context, FullScreenImageActivity::class.java).apply {
                putExtra(KEY_URL, pictureUrl)
                putExtra(KEY_IS_SHAREABLE, isShareable)
            }
        }
    }
}
