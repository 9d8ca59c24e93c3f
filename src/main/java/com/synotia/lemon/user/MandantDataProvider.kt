/*
 * Keeps only the two file names, not the files, in the "mandant" preferences. Each getter reads
 * the stored value, which is null until set, and each setter writes it in the background, where
 * null removes the key.
 */
package com.synotia.lemon.user

import android.content.Context

/**
 * The client's (mandant's) files named by the login answer: the toolbar logo and the certificate
 * background, both kept in LemonDownloadManager.mandantDir.
 */
class MandantDataProvider(context: Context) {

    private val mmPrefs = context.getSharedPreferences("mandant", Context.MODE_PRIVATE)

    var logoFilename: String?
        get() = mmPrefs.getString("logoFilename", null)
        set(value) = mmPrefs.edit().putString("logoFilename", value).apply()

    var certificateBackgroundFilename: String?
        get() = mmPrefs.getString("certificateBackgroundFilename", null)
        set(value) = mmPrefs.edit().putString("certificateBackgroundFilename", value).apply()
}
