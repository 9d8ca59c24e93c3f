/*
 * Shows a question's explanation page in a WebView. createQuestionExplanationIntent packs the
 * question id, URL, file name and modification time into extras. onCreate finishes when there is
 * no URL and loads the URL directly when there is no file name. Otherwise it shows a local copy,
 * downloading it through LemonDownloadManager first if needed, and showFile loads the copy from
 * disk.
 */
package com.synotia.lemon.training.question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.databinding.ActivityQuestionExplanationBinding
import com.synotia.lemon.download.LemonDownloadManager
import java.io.File
import java.util.Date
import org.koin.android.ext.android.inject

private const val EXTRA_QUESTION_ID = "extra_question_id"
private const val EXTRA_EXPLANATION_URL = "extra_explanation_url"
private const val EXTRA_EXPLANATION_FILE_NAME = "extra_explanation_file_name"
private const val EXTRA_EXPLANATION_LAST_MODIFIED = "extra_explanation_last_modified"

fun createQuestionExplanationIntent(
    context: Context,
    questionId: Int,
    explanationUrl: String?,
    explanationFileName: String?,
    explanationLastModifiedDateDate: Date?
): Intent = Intent(context, QuestionExplanationActivity::class.java).apply {
    putExtra(EXTRA_QUESTION_ID, questionId)
    putExtra(EXTRA_EXPLANATION_URL, explanationUrl)
    putExtra(EXTRA_EXPLANATION_FILE_NAME, explanationFileName)
    // Stored as epoch milliseconds and only when present; a missing date is read back as 0.
    explanationLastModifiedDateDate?.let { putExtra(EXTRA_EXPLANATION_LAST_MODIFIED, it.time) }
}

/**
 * The explanation of a reviewed question. A file is downloaded once per version (question id and
 * modification date) into the explanation folder and shown from there; without a file name, or
 * when the download fails, the page is shown from its URL.
 */
class QuestionExplanationActivity : BaseActivity() {

    override val showSlideTransition: Boolean = true

    private val downloadManager: LemonDownloadManager by inject()

    private lateinit var binding: ActivityQuestionExplanationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionExplanationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.close.setOnClickListener { finish() }
        binding.webView.webViewClient = object : WebViewClient() {
            // Hides the spinner once either the remote page or the local file has finished
            // loading.
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progress.visibility = View.GONE
            }
        }

        // Without a URL neither a download nor a direct load is possible, so the screen closes at
        // once.
        val url = intent.getStringExtra(EXTRA_EXPLANATION_URL) ?: run {
            finish()
            return
        }
        val fileName = intent.getStringExtra(EXTRA_EXPLANATION_FILE_NAME)
        if (fileName.isNullOrBlank()) {
            binding.webView.loadUrl(url)
            return
        }

        val questionId = intent.getIntExtra(EXTRA_QUESTION_ID, 0)
        val lastModified = intent.getLongExtra(EXTRA_EXPLANATION_LAST_MODIFIED, 0)
        // Putting the question id and modification time in the name makes a changed explanation a
        // new file; for example, question 12, time 0 and a.html give 12_0_a.html.
        val localName = "${questionId}_${lastModified}_$fileName"
        val localFile = File(downloadManager.getExplanationDir(), localName)
        if (localFile.exists()) {
            showFile(localFile)
        } else {
            binding.progress.visibility = View.VISIBLE
            // Both failure callbacks fall back to the online page; the spinner stays visible until
            // onPageFinished.
            downloadManager.downloadFile(
                fileName = localName,
                fileUrl = url,
                directory = downloadManager.getExplanationDir(),
                onResult = { showFile(it) },
                onError = { binding.webView.loadUrl(url) },
                onNotEnoughSpace = { binding.webView.loadUrl(url) }
            )
        }
    }

    private fun showFile(file: File) {
        binding.webView.settings.allowFileAccess = true
        binding.webView.loadUrl("file://${file.absolutePath}")
    }
}
