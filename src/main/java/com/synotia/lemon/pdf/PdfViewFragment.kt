/*
 * Embeds a PDF file in a fragment in one of two modes. A certificate gets plain width-fit
 * rendering, and any other document gets a paged view with a scroll handle, snapping and a
 * restorable page. onCreate sets up the hosting activity's share view, whose click calls sharePdf
 * to send the file through a chooser. onSaveInstanceState stores the current page, and
 * onCreateView prefers that page over the start page argument.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import java.io.File
import org.koin.android.ext.android.inject

class PdfViewFragment : Fragment() {

    private val clientConfig by inject<ClientConfig>()

    companion object {
        // Marks the file as a certificate, so onCreateView uses the reduced rendering and
        // hasShareCertificates can make the share view visible.
        fun bundleForCertificate(file: File) =
            Bundle().apply {
                putSerializable(ARG_PDF_FILE,
                    file
                )
                putBoolean(ARG_IS_CERTIFICATE,
                    true
                )
            }

        private const val ARG_PDF_FILE = "arg_pdf_file"
        private const val ARG_IS_CERTIFICATE = "arg_is_certificate"
        private const val ARG_START_PAGE = "arg_start_page"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads false when the fragment has no arguments.
        val isCertificate = arguments?.getBoolean(ARG_IS_CERTIFICATE, false) ?: false

        val share = activity?.findViewById<RelativeLayout>(R.id.toolbarShare)
        share?.let {
            // && binds before ||, so the view is visible when the file is a certificate and
            // certificate sharing is on, or whenever content sharing is on.
            it.visibility = if (isCertificate && clientConfig.hasShareCertificates || clientConfig.hasShareContent) View.VISIBLE else View.GONE
            it.setOnClickListener { sharePdf() }
        }

    }

    /**
     * Returns silently if the fragment has no context or if the file argument is missing or not a
     * File.
     */
    private fun sharePdf() {
        val context = context ?: return
        val file = arguments?.getSerializable(ARG_PDF_FILE) as? File ?: return
        val uri: Uri = FileProvider.getUriForFile(context, "com.synotia.kevb", file)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "application/pdf"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // Opens the chooser only when some app can handle the send intent, and shows a toast
        // otherwise.
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            startActivity(Intent.createChooser(shareIntent, null))
        } else {
            Toast.makeText(context, getString(R.string.sharing_no_app_found), Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws when the fragment was created without arguments.
        val args = requireNotNull(arguments) { "PdfViewFragment needs arguments" }

        val isCertificate = args.getBoolean(ARG_IS_CERTIFICATE, false)

        val view = inflater.inflate(R.layout.fragment_pdf, container, false)

        // The saved page wins over the argument, so a recreated fragment reopens where it was.
        // Both fall back to index 0.
        val startPage = savedInstanceState?.getInt("state_current_page", 0) ?: args.getInt(ARG_START_PAGE, 0)

        // Throws if the file argument is missing.
        val file = args.getSerializable(ARG_PDF_FILE) as File

        view.findViewById<PDFView>(R.id.pdfView).setBackgroundColor(Color.TRANSPARENT)
        // Certificates skip the start page, spacing and scroll handle, so a saved page is not
        // applied to them.
        if (isCertificate) {
            view.findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .pageFitPolicy(FitPolicy.WIDTH)
                .load()
        } else {
            view.findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .defaultPage(startPage)
                .spacing(8)
                .pageFitPolicy(FitPolicy.WIDTH)
                .autoSpacing(true)
                .pageFling(true)
                .pageSnap(true)
                .scrollHandle(DefaultScrollHandle(context))
                .load()
        }

        return view
    }

    /**
     * Writes the page under the key that onCreateView reads, and writes nothing when the view no
     * longer exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        view?.findViewById<PDFView>(R.id.pdfView)?.let {
            outState.putInt("state_current_page", it.currentPage)
        }
    }
}
