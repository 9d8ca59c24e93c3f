/*
 * Keeps the PDF screen's state in LiveData for observers; the config fixes share availability at
 * creation, and onShareClicked emits a file only after loadPdf has set one.
 */
package com.synotia.lemon.pdf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.config.ClientConfig
import java.io.File

class PdfViewModel(clientConfig: ClientConfig) : ViewModel() {

    val toolbarTitle = MutableLiveData<String>()
    val shareFileEnabled = MutableLiveData<Boolean>()

    val sharedFile = MutableLiveData<File>()
    val pdfFile = MutableLiveData<PdfData>()

    val error = MutableLiveData<Throwable>()

    init {
        shareFileEnabled.value = clientConfig.hasShareContent
    }

    fun loadTitle(
        title: String,
        subtitle: String?
    ) {
        // Title "Summary" with subtitle "Part 2" gives "Summary - Part 2"; a null subtitle leaves
        // only the title.
        toolbarTitle.value =  "$title${if (subtitle != null) " - $subtitle" else ""}"
    }

    fun loadPdf(data: PdfData) {
        pdfFile.value = data
    }

    fun onError(t: Throwable) {
        error.value = t
    }

    fun onShareClicked() {
        pdfFile.value?.let { sharedFile.value = it.file }
    }
}
