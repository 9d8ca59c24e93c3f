/*
 * Shows one PNG image, loaded from a local file path or from a URL depending on which argument the
 * companion's bundle builders set. Only URL loads show a progress bar, which the Glide listener
 * hides on success or failure. The toolbar share button starts a coroutine that prepares a file
 * off the main thread, copies it under a timestamped name and hands a FileProvider URI to a share
 * chooser.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.File

class PngViewFragment : BaseFragment() {

    /**
     * Assigned only inside share(), so reading it before a share has prepared a file throws.
     */
    lateinit var sharePath: String
    lateinit var path: String
    lateinit var url: String

    private val lemonDownloadManager by inject<LemonDownloadManager>()

    companion object {

        private const val ARG_PNG_FILE = "arg_png_file"
        private const val ARG_PNG_URL = "arg_png_url"

        fun bundleForFile(path: String): Bundle {
            return Bundle().apply { putString(ARG_PNG_FILE, path) }
        }

        fun bundleForUrl(url: String): Bundle {
            return Bundle().apply { putString(ARG_PNG_URL, url) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.png_viewer, container, false)
        path = arguments?.getString(ARG_PNG_FILE).orEmpty()
        url = arguments?.getString(ARG_PNG_URL).orEmpty()
        // A non-blank URL takes priority; the file path is used only when the URL is blank or
        // absent.
        if (url.isBlank()) {
            GlideApp.with(this)
                .load(File(path))
                .centerInside()
                .into(view.findViewById<ImageView>(R.id.pngView))
        } else {
            view.findViewById<ProgressBar>(R.id.progress).isVisible = true
            GlideApp.with(this)
                .load(url)
                .centerInside()
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view.findViewById<ProgressBar>(R.id.progress).isVisible = false
                        // Returning false lets Glide go on to deliver the failure to the image
                        // view target, as onResourceReady does for the image.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view.findViewById<ProgressBar>(R.id.progress).isVisible = false
                        return false
                    }
                })
                .into(view.findViewById<ImageView>(R.id.pngView))
        }
        // The share button belongs to the host activity's toolbar; this replaces its click
        // listener, and nothing is set if the fragment has no activity.
        activity?.findViewById<RelativeLayout>(R.id.toolbarShare)
            ?.setOnClickListener { share() }
        setHasOptionsMenu(true)

        return view
    }

    // Copies the image into the certificate directory and offers it through a share chooser
    private fun share() {
        // Any exception in the coroutine, including one from the IO step, is only logged by this
        // handler.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Timber.e(e) }) {
            // The file is prepared on the IO dispatcher; only its path is kept, back on the main
            // thread.
            sharePath = async(Dispatchers.IO) { prepareFileAsync(this@PngViewFragment) }
                .await().path
            // The fragment can detach during the wait, and resources and requireContext below
            // would then throw.
            if (!isAdded) return@launch
            Timber.d("----- sharePath: $sharePath")
            val imageAsFile = File(sharePath)
            // The timestamp keeps each copy's name distinct, since copyTo throws rather than
            // overwrite an existing file by default.
            val tempPngFile = File(
                lemonDownloadManager.certificateDir,
                resources.getString(R.string.share_certificate_name) +
                    System.currentTimeMillis() + ".png"
            )

            imageAsFile.copyTo(tempPngFile)

            // getUriForFile throws unless this authority matches a declared FileProvider whose
            // paths include the certificate directory.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "com.synotia.kevb",
                tempPngFile
            )

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "image/png"
            }

            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getText(R.string.share_intent_title)
                )
            )
        }
    }
}
