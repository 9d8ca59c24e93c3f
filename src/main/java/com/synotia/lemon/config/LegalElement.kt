package com.synotia.lemon.config

import androidx.annotation.StringRes

/**
 * One legal tab: its title and the name of the page it shows (e.g. "privacy").
 */
data class LegalElement(@StringRes val titleId: Int, val fileName: String)
