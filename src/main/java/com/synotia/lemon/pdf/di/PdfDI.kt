/*
 * Koin module that builds PdfViewModel and resolves its one constructor argument from the other
 * Koin definitions.
 */
package com.synotia.lemon.pdf.di

import com.synotia.lemon.pdf.PdfViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val pdfDI = module {
    viewModel { PdfViewModel(get()) }
}
