package com.synotia.lemon.support

/**
 * One input of the support form: the hint (name), prefilled text and height in lines. Travels as
 * JSON inside a SupportPart (SupportDetailFragment.bundle).
 */
data class SupportField(
    val id: Int,
    val name: String,
    val text: String,
    val minLines: Int,
    val isMandatory: Boolean
)
