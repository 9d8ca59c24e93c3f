package com.synotia.lemon.pdf

import java.io.File

/** A PDF to show: the file, the page to open (0-based) and the password of an encrypted one. */
data class PdfData(
    val file: File,
    val startPage: Int,
    val password: String?
)
