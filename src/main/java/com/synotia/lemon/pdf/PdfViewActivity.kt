/*
 * Shows one PDF file in a PDFView and records reading progress for a content item. A caller builds
 * the launch extras with bundleFor. onCreate wires the toolbar, share button and PDFView to
 * LiveData from PdfViewModel, then asks the model for the title and the first load. Load failures
 * reach the model through onError, and its error signal opens a dialog whose button calls loadPdf
 * again with a typed password. On pause, the current page and the page count go to ContentManager
 * in a coroutine when a content id was passed.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class PdfViewActivity : BaseActivity() {

    /**
     * ContentManager receives the progress log in onPause, and ClientConfig picks the dialog texts
     * and decides whether the password field is offered.
     */
    private val contentManager by inject<ContentManager>()
    private val clientConfig by inject<ClientConfig>()

    // -123 marks a missing content id
    private val contentId: Int?
        get() = intent?.getIntExtra(ARG_CONTENT_ID, -123)

    private val argTitle: String?
        get() = intent?.getStringExtra(ARG_TITLE)
    private val subTitle: String?
        get() = intent?.getStringExtra(ARG_SUBTITLE)

    /**
     * Supplies the title, share state, the file to render and load errors, and every observer in
     * onCreate reads from it.
     */
    private val viewModel by viewModel<PdfViewModel>()

    companion object {
        private const val ARG_PDF_FILE = "arg_pdf_file"
        private const val ARG_POINTS = "arg_points"
        private const val ARG_CONTENT_ID = "arg_content_id"
        private const val ARG_START_PAGE = "arg_start_page"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBTITLE = "arg_subtitle"

        // Packs the extras that onCreate and onPause read. contentId, title and subTitle are
        // stored only when not null, so a missing id later reads as the -123 default and turns off
        // progress logging.
        fun bundleFor(pdfFile: File, points: Int, contentId: Int? = null, startPage: Int? = null, title: String? = null, subTitle: String? = null) =
            Bundle().apply {
                putSerializable(
                    ARG_PDF_FILE,
                    pdfFile
                )
                putInt(
                    ARG_POINTS,
                    points
                )
                contentId?.let { putInt(ARG_CONTENT_ID, it) }
                // startPage is taken as 1-based and stored 0-based for PDFView.defaultPage. 5 is
                // stored as 4, while 0 or a negative value is stored unchanged, so 1 and 0 both
                // open the first page.
                startPage?.let {
                    if (it > 0) {
                        putInt(
                            ARG_START_PAGE,
                            it - 1
                        )
                    } else {
                        putInt(
                            ARG_START_PAGE,
                            it
                        )
                    }
                }
                title?.let { putString(
                    ARG_TITLE,
                    it
                ) }
                subTitle?.let { putString(
                    ARG_SUBTITLE,
                    it
                ) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<ImageButton>(R.id.share_btn).setOnClickListener { viewModel.onShareClicked() }

        findViewById<PDFView>(R.id.pdfView).setBackgroundColor(Color.TRANSPARENT)

        // The cast throws if the extra is absent, so the activity needs a bundle from bundleFor.
        // Without a start page extra the PDF opens at page index 0.
        val file = intent.getSerializableExtra(ARG_PDF_FILE) as File
        val startPage = intent.getIntExtra(ARG_START_PAGE, 0)
        // Kept as the base for reloads: the password dialog copies it with the typed password, so
        // a reload keeps the same file and start page.
        val data = PdfData(
            file = file,
            startPage = startPage,
            password = null
        )

        viewModel.toolbarTitle.observe(this) {
            findViewById<Toolbar>(R.id.toolbar).title = it
        }

        viewModel.shareFileEnabled.observe(this) {
            findViewById<ImageButton>(R.id.share_btn).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.sharedFile.observe(this) {
            // The file is exposed through FileProvider under the fixed authority string. The
            // read-grant flag lets the receiving app open that URI.
            val uri: Uri = FileProvider.getUriForFile(this, "com.synotia.kevb", it)

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.type = "application/pdf"
            startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.share_intent_title)))
        }

        // Rebuilds the viewer on every emission, so each load that yields a file applies its start
        // page and password, with a null password passed as an empty string. Load failures go back
        // to the model via onError.
        viewModel.pdfFile.observe(this) {
            findViewById<PDFView>(R.id.pdfView)
                .fromFile(it.file)
                .defaultPage(it.startPage)
                .spacing(8)
                .pageFitPolicy(FitPolicy.WIDTH)
                .autoSpacing(true)
                .pageFling(true)
                .pageSnap(true)
                .scrollHandle(DefaultScrollHandle(this))
                .onError { error ->
                    viewModel.onError(error)
                }
                .password(it.password ?: "")
                .load()
        }

        // Each error opens a dialog. With hasEncryptedPdf it shows a password field and an open
        // button. Otherwise it shows only a message and OK, and OK still reloads using the empty
        // text of the field that was never shown.
        viewModel.error.observe(this) {
            val input = EditText(this).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                hint = getString(R.string.ShowPDFPasswordNeededTextFieldPlaceholder)
            }
            val typedValue = TypedValue()
            // Horizontal padding follows the theme's dialogPreferredPadding so the field lines up
            // with the dialog text, and falls back to 0 if the theme lacks the attribute.
            val padding = if (theme.resolveAttribute(R.attr.dialogPreferredPadding, typedValue, true)) {
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    resources.displayMetrics
                )
            } else {
                0
            }
            val frameLayout = FrameLayout(this).apply {
                setPadding(padding, 0, padding, 0)
                addView(input)
            }

            AlertDialog.Builder(this)
                .setTitle(
                    if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededHeader
                    else R.string.ShowPDFErrorPasswordNeededHeader
                )
                .setMessage(
                    if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededText
                    else R.string.ShowPDFErrorPasswordNeededText
                )
                .run {
                    if (clientConfig.hasEncryptedPdf) {
                        setView(frameLayout)
                    }
                    this
                }
                .setPositiveButton(if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededOpenButton else R.string.button_ok) { _, _ -> viewModel.loadPdf(data.copy(password = input.text.toString())) }
                .show()

        }

        // The title falls back to an empty string when no title extra was passed.
        viewModel.loadTitle(argTitle ?: "", subTitle)
        viewModel.loadPdf(data)
    }

    override val showSlideTransition: Boolean
        get() = true

    override fun onPause() {

        // Logs only when a real content id was passed and the viewer reports a positive page
        // count, so a document that never loaded logs nothing.
        contentId?.takeIf { it != -123 }?.let {
            findViewById<PDFView>(R.id.pdfView)?.currentPage?.let {  currentPage ->
                findViewById<PDFView>(R.id.pdfView)?.pageCount?.takeIf { count -> count > 0 }?.let { pageCount ->

                    GlobalScope.launch {
                        // Progress is 1-based. For example, currentPage 9 with pageCount 10 logs
                        // 10.0 with finished = true. Points default to 0 when the extra is absent.
                        val points = intent.getIntExtra(ARG_POINTS, 0)
                        contentManager.logContentProgress(contentId = it, progress = (currentPage + 1).toDouble(), finished = (currentPage + 1) >= pageCount, points = points)
                    }
                }
            }
        }

        super.onPause()
    }
}
