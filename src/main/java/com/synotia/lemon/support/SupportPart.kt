package com.synotia.lemon.support

/**
 * A titled group of fields in the support form.
 */
data class SupportPart(
    val title: String,
    val fields: List<SupportField>
)
