package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The thumbnail of a certificate cell; it fills the cell, whose height CertificateLayout gives
 * the certificate's proportions.
 */
class CertificateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
